package app.core;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.f_2;

import app.ui.adapter.FavoriteAdapter;

/**
 * 드래그 콜백
 */
public class DragCallback extends f_2.f_3 {
    private final DragEventListener listener;

    public DragCallback(DragEventListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean q() {
        return false;
    }

    @Override
    public boolean r() {
        return false;
    }

    @Override
    public int k(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.e0 viewHolder) {
        // 상하 이동 가능 (위 | 아래)
        return f_2.f_3.t(3, 0);
    }

    @Override
    public void B(@NonNull RecyclerView.e0 viewHolder, int direction) {
        // 스와이프 비활성
    }

    @Override
    public boolean y(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.e0 viewHolder, @NonNull RecyclerView.e0 target) {
        listener.onItemMoved(viewHolder.k(), target.k());
        return true;
    }

    @Override
    public void c(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.e0 viewHolder) {
        super.c(recyclerView, viewHolder);
        listener.onItemReleased((FavoriteAdapter.FavoriteHolder) viewHolder);
    }

    @Override
    public void A(@Nullable RecyclerView.e0 viewHolder, int actionState) {
        FavoriteAdapter.FavoriteHolder holder = (FavoriteAdapter.FavoriteHolder) viewHolder;
        if (actionState == 0) { // 대기 상태
            listener.onDragEnd(holder);
        } else if (actionState == 2) { // 드래그 상태
            listener.onDragStart(holder);
        }
        super.A(viewHolder, actionState);
    }

    public static interface DragEventListener {
        public void onItemReleased(FavoriteAdapter.FavoriteHolder holder);
        public void onItemMoved(int from, int to);
        public void onDragStart(FavoriteAdapter.FavoriteHolder holder);
        public void onDragEnd(FavoriteAdapter.FavoriteHolder holder);
    }
}
