/*
 * A one-shot pre-draw listener that reads the broadcast detail text's line count and sends it to
 * the layout's handler as message 2, which decides whether the text is collapsible.
 */
package com.cmcm.user.view;

import android.view.ViewTreeObserver;

public final class AnchorHeaderPreDrawListener implements ViewTreeObserver.OnPreDrawListener {
  final AnchorHeaderLayout layout;

  public AnchorHeaderPreDrawListener(AnchorHeaderLayout layout) {
    this.layout = layout;
  }
  
  // Reports the line count of the broadcast detail text to the handler.
  @Override
  public final boolean onPreDraw() {
    // Removed first so that later frames draw without being measured again.
    layout.broadcastDetailText.getViewTreeObserver().removeOnPreDrawListener(this);
    int lines = layout.broadcastDetailText.getLineCount();
    layout.handler.obtainMessage(2, Integer.valueOf(lines)).sendToTarget();
    new StringBuilder("onPreDraw() called-------").append(layout.broadcastDetailText.getLineCount());
    return false;
  }
}
