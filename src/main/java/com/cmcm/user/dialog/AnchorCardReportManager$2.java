package com.cmcm.user.dialog;

import com.cm.kinfoc.BaseTracer;
import com.cm.kinfoc.BaseTracerImpl;
import com.cmcm.letter.util.BlockadeConfirmInterface;
import com.cmcm.letter.util.BlockadeDialog;

/**
 * Runs the block when the block confirmation is accepted.
 */
final class AnchorCardReportManager$2 implements BlockadeConfirmInterface {
    final AnchorCardReportManager manager;

    AnchorCardReportManager$2(AnchorCardReportManager manager) {
        this.manager = manager;
    }

    @Override
    public final void onConfirm() {
        // This tracer is built but never reported.
        BaseTracer tracer = new BaseTracerImpl("kewl_block_cl");
        tracer.setInt("kid", 2);
        tracer.setInt("click", 1);
        manager.toggleBlacklist();
        BlockadeDialog.report(5, 0, 2);
    }

    @Override
    public final void onCancel() {
    }
}
