package com.cmcm.letter.Presenter;

/**
 * Empties the message lists on the main thread after the account logged out, and tells the
 * message page they are gone.
 */
public final class MsgPresenter$1 implements Runnable {
    private final MsgPresenter presenter;

    public MsgPresenter$1(MsgPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public final void run() {
        presenter.resetCounters();
        if (presenter.majorListener != null) {
            presenter.majorListener.onMajorCleared();
        }
    }
}
