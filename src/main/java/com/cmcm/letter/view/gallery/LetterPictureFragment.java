/*
 * Shows one picture from a URL in a zoomable PhotoView, as a page of the letter gallery.
 * newInstance stores the URL under "url", and onViewCreated reads it back and loads the bitmap
 * asynchronously into the view. Tapping the photo calls LetterImageBrowser.close, and when the
 * page stops being visible its zoom is reset. Both click handlers build a join point and pass it
 * to ViewOnClickListenerAspectj, so clicks are reported to analytics.
 */
package com.cmcm.letter.view.gallery;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.cmcm.live.R;
import com.cmcm.live.utils.Commons;
import com.cmcm.live.utils.FailReason;
import com.cmcm.live.utils.ImageUtils;
import com.cmcm.user.fra.BaseFra;
import com.github.chrisbanes.photoview.PhotoView;
import com.sensorsdata.analytics.android.runtime.ViewOnClickListenerAspectj;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class LetterPictureFragment extends BaseFra implements View.OnClickListener {

    /**
     * Set in onViewCreated and null until then, which is why setUserVisibleHint checks it.
     */
    PhotoView photoView;

    /**
     * Stays null when the fragment has no arguments; otherwise it defaults to an empty string.
     */
    private String imageUrl;

    public static LetterPictureFragment newInstance(String url) {
        LetterPictureFragment fragment = new LetterPictureFragment();
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // rootView is kept across view recreation, so the layout is inflated and this listener
        // attached only once.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_letter_pic, container, false);
            // This listener only reports the click; having a listener also makes the root view
            // consume taps that fall outside the photo.
            rootView.setOnClickListener(new View.OnClickListener() {
                // Click tracking join point for the analytics aspect
                private final JoinPoint.StaticPart listenerClickStaticPart;

                {
                    Factory factory = new Factory("LetterPictureFragment.java", getClass());
                    // The signature names the anonymous class LetterPictureFragment$1 and
                    // onClick(View), so reports can tell this listener apart from the fragment's
                    // own onClick.
                    listenerClickStaticPart = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.cmcm.letter.view.gallery.LetterPictureFragment$1", "android.view.View", "v", "", "void"), 39);
                }

                @Override
                public void onClick(View v) {
                    try {
                        JoinPoint joinPoint = Factory.makeJP(listenerClickStaticPart, this, this, v);
                        ViewOnClickListenerAspectj.aspectOf().onViewClickAOP(joinPoint);
                    } catch (Throwable throwable) {
                        throw sneakyThrow(throwable);
                    }
                }

                // Erasure makes the cast to T unchecked, so any throwable, checked or not, is
                // rethrown without being declared; the return type only lets callers write throw.
                private <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
                    throw (T) throwable;
                }
            });
        }
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        photoView = rootView.findViewById(R.id.image_big);
        photoView.setOnClickListener(this);

        Bundle arguments = getArguments();
        if(arguments != null) {
            imageUrl = arguments.getString("url", "");
        }
        // Only success is handled; a failed load leaves the photo empty.
        Commons.loadRemoteImage(imageUrl, new ImageUtils.LoadImageCallback() {
            @Override
            public void onLoadingComplete(String url, View view, Bitmap bitmap) {
                photoView.setImageBitmap(bitmap);
            }

            @Override
            public void onLoadingFailed(String url, View view, FailReason failReason) {

            }
        });
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The pager calls this when pages change; a page leaving view is set back to scale 1 so it
        // shows unzoomed when it returns, and the null check covers calls made before
        // onViewCreated.
        if (!isVisibleToUser) {
            // 重置缩放
            if (photoView != null && photoView.a.s) {
                photoView.setScale(1);
            }
        }
    }

    // Click tracking join point for the analytics aspect
    private static final JoinPoint.StaticPart clickStaticPart;

    static {
        Factory factory = new Factory("LetterPictureFragment.java", LetterPictureFragment.class);
        // Built once when the class loads, so every onClick reuses the same signature.
        clickStaticPart = factory.makeSJP("method-execution",factory.makeMethodSig("1","onClick","com.cmcm.letter.view.gallery.LetterPictureFragment","android.view.View","v","","void"),82);
    }

    @Override
    public void onClick(View view) {
        try {
            JoinPoint joinPoint = Factory.makeJP(clickStaticPart, this, this, view);
            // The close runs in the inner try and the report in finally, so the click is reported
            // even if close throws; any throwable is then rethrown unchecked.
            try {
                if (view == photoView) {
                    LetterImageBrowser.close();
                }
            } finally {
                ViewOnClickListenerAspectj.aspectOf().onViewClickAOP(joinPoint);
            }
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
        throw (T) throwable;
    }

}
