/*
 * Drives drag-to-reorder and swipe handling for a RecyclerView through ItemTouchHelper.
 * getMovementFlags allows four-way drags in grid layouts and vertical drags otherwise, with no
 * swipe directions in either case. onMove forwards the source and target positions of
 * same-view-type holders to the drag listener, and onSwiped forwards the dismissed position. While
 * a swipe is drawn, onChildDraw builds a gray background and a white clear icon once, then paints
 * them in the strip the sliding row uncovers. onSelectedChanged and clearView notify holders that
 * implement IRecyclerSwipeListener when a gesture starts and ends, and clearView also restores
 * full alpha.
 */
package com.module.stock.callback;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.module.stock.listener.IRecyclerDragListener;
import com.module.stock.listener.IRecyclerSwipeListener;

import kr.co.erin.stock_us.R;

public class SimpleItemTouchHelperCallback extends ItemTouchHelper.Callback {

    public Context m_context;
    /**
     * Gray fill and white clear icon for the swipe background; both stay null until init() runs on
     * the first swipe draw.
     */
    public Drawable m_drawable_background;
    public Drawable m_drawable_xmark;
    /**
     * Pixel gap between the item's right edge and the icon; getDimension returns a float and the
     * cast truncates it, so 16.5 becomes 16.
     */
    public int m_xmark_margin;
    /**
     * Set at the end of init() so the drawables are built at most once per callback instance.
     */
    public boolean m_b_init;
    public static final float ALPHA_FULL = 1.0f;
    /**
     * Receives onMove and onDismiss with adapter positions; it is fixed at construction.
     */
    public final IRecyclerDragListener m_drag_listener;

    public SimpleItemTouchHelperCallback(Context context, IRecyclerDragListener drag_listener) {
        m_context = context;
        m_drag_listener = drag_listener;
    }

    /**
     * Needs m_context to be non-null; SRC_ATOP tints only the icon's opaque pixels white and keeps
     * its transparent areas.
     */
    private void init() {
        m_drawable_background = new ColorDrawable(Color.GRAY);
        m_drawable_xmark = ContextCompat.getDrawable(m_context, R.drawable.ic_clear_24dp);

        // 염료 셋팅
        m_drawable_xmark.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);

        m_xmark_margin = (int) m_context.getResources().getDimension(R.dimen.ic_clear_margin);
        m_b_init = true;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // 그리드형인 경우 상하좌우 드래그가 가능하다
        if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
            final int drag_flags = ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
            final int swipe_flags = 0;      // 그리드형에선 사용하지 않는다
            return makeMovementFlags(drag_flags, swipe_flags);
        } else {
            // In a linear list only vertical reordering is allowed, so a horizontal drag does not
            // move the item.
            final int drag_flags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
            final int swipe_flags = 0;
            return makeMovementFlags(drag_flags, swipe_flags);
        }
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return true;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return true;
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
        // 뷰 타입이 다르면 이동을 하지 않게 만든다
        if (source.getItemViewType() != target.getItemViewType()) {
            // Returning false leaves the holder where it is, and the listener is not told about a
            // move.
            return false;
        }

        // Notify the adapter of the move [onMove가 발생함을 알린다]
        m_drag_listener.onMove(source.getAdapterPosition(), target.getAdapterPosition());

        // True tells ItemTouchHelper that the swap happened, so it calls onMoved and continues the
        // drag from the new slot.
        return true;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        // getAdapterPosition can be RecyclerView.NO_POSITION (-1) while a layout is pending; the
        // value is passed on unchanged.
        m_drag_listener.onDismiss(viewHolder.getAdapterPosition());
    }

    @Override
    public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dx, float dy, int actionState, boolean isCurrentlyActive) {
        if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE) {
            View item_view = viewHolder.itemView;

            // 삭제 시도 시, 잠시 대기
            if (viewHolder.getAdapterPosition() == RecyclerView.NO_POSITION) return;

            // The drawables are created on first use, during drawing.
            if (!m_b_init) init();

            // For a leftward swipe dx is negative: with right=1080 and dx=-300 the gray fill
            // covers x 780..1080; with a positive dx, left exceeds right and the bounds are empty.
            m_drawable_background.setBounds(item_view.getRight() + (int) dx, item_view.getTop(), item_view.getRight(), item_view.getBottom());
            m_drawable_background.draw(c);

            int item_height = item_view.getBottom() - item_view.getTop();
            int xmark_width = m_drawable_xmark.getIntrinsicWidth();
            int xmark_height = m_drawable_xmark.getIntrinsicHeight();
            // The icon is pinned to the right edge and centered vertically: right=1080, margin=48,
            // width=72 gives x 960..1032; height 200 and an icon of 72 gives a top offset of
            // (200-72)/2=64.
            int xmark_left = item_view.getRight() - m_xmark_margin - xmark_width;
            int xmark_right = item_view.getRight() - m_xmark_margin;
            int xmark_top = item_view.getTop() + (item_height - xmark_height) / 2;
            int xmark_bottom = xmark_top + xmark_height;
            m_drawable_xmark.setBounds(xmark_left, xmark_top, xmark_right, xmark_bottom);
            m_drawable_xmark.draw(c);

            // super applies dx and dy as the view's translation, so the row slides and uncovers
            // the background and icon painted on the canvas.
            super.onChildDraw(c, recyclerView, viewHolder, dx, dy, actionState, isCurrentlyActive);
        } else {
            super.onChildDraw(c, recyclerView, viewHolder, dx, dy, actionState, isCurrentlyActive);
        }
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        // 터치시 해당 아이템을 강조하기 위해서 사용됩니다.
        if (actionState != ItemTouchHelper.ACTION_STATE_IDLE) {
            // Runs for both drag and swipe starts; on idle the holder argument is null, and the
            // state check skips it.
            if(viewHolder instanceof IRecyclerSwipeListener) {
                ((IRecyclerSwipeListener)viewHolder).onSelected();
            }
        }

        super.onSelectedChanged(viewHolder, actionState);
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);

        // Resets any alpha change made while the item was dragged or swiped, because the view may
        // be reused for another row.
        viewHolder.itemView.setAlpha(ALPHA_FULL);

        if(viewHolder instanceof IRecyclerSwipeListener) {
            ((IRecyclerSwipeListener)viewHolder).onClear();
        }
    }
}
