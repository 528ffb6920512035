package com.beldetor.library.view.dragrecycleview;

/**
 * Drag and swipe of list rows; an adapter that takes part implements ItemTouchAdapter.
 */
public class MyItemTouchCallback {

    public interface ItemTouchAdapter {
        /** A row dragged from one position to another. */
        void onMove(int fromPosition, int toPosition);

        /** A row swiped away. */
        void onSwiped(int position);
    }
}
