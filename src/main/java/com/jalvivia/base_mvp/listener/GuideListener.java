package com.jalvivia.base_mvp.listener;

/**
 * Navigation between the steps of a guide, called by a step fragment on its host activity.
 */
public interface GuideListener {
    void toOver();

    void toNext();

    void toPrev();

    void toRemove(int pos);

    void toRemoveLast();

    void toCancel();

    int getFragmentSize();

    int getCurrentIndex();
}
