/*
 * Adapts ItemTouchHelper to the favorites list: only vertical dragging, no swiping, and every drag
 * event passed to a DragEventListener with positions or the FavoriteHolder involved. During one
 * drag the helper calls onSelectedChanged with the drag state, then onMove for each swap, then
 * onSelectedChanged with the idle state, and finally clearView.
 */
package app.core;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.ItemTouchHelper;

import app.ui.adapter.FavoriteAdapter;

/**
 * 드래그 콜백
 */
public class DragCallback extends ItemTouchHelper.Callback {
    private final DragEventListener listener;

    public DragCallback(DragEventListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return false;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return false;
    }

    @Override
    public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        // 상하 이동 가능 (위 | 아래)
        return ItemTouchHelper.Callback.makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN, 0);
    }

    @Override
    public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
        // 스와이프 비활성
    }

    @Override
    public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, @NonNull RecyclerView.ViewHolder target) {
        // Returning true tells the helper the move has happened. The listener is expected to
        // reorder its data and notify the adapter.
        listener.onItemMoved(viewHolder.getAdapterPosition(), target.getAdapterPosition());
        return true;
    }

    @Override
    public void clearView(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        // The cast assumes this callback is attached only to a list whose holders are
        // FavoriteHolder.
        listener.onItemReleased((FavoriteAdapter.FavoriteHolder) viewHolder);
    }

    @Override
    public void onSelectedChanged(@Nullable RecyclerView.ViewHolder viewHolder, int actionState) {
        // The helper passes a null holder with the idle state, so onDragEnd receives null and only
        // onDragStart gets a real holder. The released holder arrives in clearView instead.
        FavoriteAdapter.FavoriteHolder holder = (FavoriteAdapter.FavoriteHolder) viewHolder;
        if (actionState == ItemTouchHelper.ACTION_STATE_IDLE) { // 대기 상태
            listener.onDragEnd(holder);
        } else if (actionState == ItemTouchHelper.ACTION_STATE_DRAG) { // 드래그 상태
            listener.onDragStart(holder);
        }
        super.onSelectedChanged(viewHolder, actionState);
    }

    public static interface DragEventListener {
        public void onItemReleased(FavoriteAdapter.FavoriteHolder holder);
        public void onItemMoved(int from, int to);
        public void onDragStart(FavoriteAdapter.FavoriteHolder holder);
        public void onDragEnd(FavoriteAdapter.FavoriteHolder holder);
    }
}
