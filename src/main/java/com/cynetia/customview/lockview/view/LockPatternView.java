/*
 * Draws a 3x3 grid of points and turns a finger drag into an ordered list of Cells. onTouchEvent
 * hit-tests each event against the point circles. addCell appends each newly hit cell, first
 * adding a skipped middle cell, and marks it in selected. The listener hears the start, each
 * addition, the finished pattern on lift and the clearing on cancel. onDraw paints from the same
 * pattern and selected state, taking the colour from displayMode. Touch-down always resets the
 * previous pattern, so a Wrong display lasts until the next touch.
 */
package com.cynetia.customview.lockview.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.HapticFeedbackConstants;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 3x3 手势图案输入控件：手指连过的点按顺序组成图案，抬起时交给 OnPatternListener
 */
public class LockPatternView extends View {

    /** 九宫格中的一个点 */
    public static class Cell {
        /**
         * One shared instance per position, built once when the class loads; Cell.of hands these
         * out, so the same position is always the same object.
         */
        private static final Cell[][] CELLS = new Cell[3][3];

        static {
            for (int i = 0; i < 3; i++) {
                for (int j = 0; j < 3; j++) {
                    CELLS[i][j] = new Cell(i, j);
                }
            }
        }

        private final int row;
        private final int column;

        private Cell(int row, int column) {
            this.row = row;
            this.column = column;
        }

        /**
         * No range check: a row or column outside 0..2 throws ArrayIndexOutOfBoundsException.
         */
        public static Cell of(int row, int column) {
            return CELLS[row][column];
        }

        public int getRow() {
            return row;
        }

        public int getColumn() {
            return column;
        }

        @Override
        public String toString() {
            return "(row=" + row + ",clmn=" + column + ")";
        }
    }

    /** 图案的显示方式 */
    public enum DisplayMode {
        Correct, Animate, Wrong
    }

    public interface OnPatternListener {
        void onPatternStart();

        void onPatternCleared();

        void onPatternCellAdded(List<Cell> pattern);

        void onPatternDetected(List<Cell> pattern);
    }

    /**
     * Cells in drawing order; never more than nine, because selected rejects repeats.
     */
    private final ArrayList<Cell> pattern = new ArrayList<Cell>(9);
    /**
     * The same cells indexed by position, used to skip duplicates in addCell and to pick the
     * filled style in onDraw.
     */
    private final boolean[][] selected = new boolean[3][3];
    private OnPatternListener onPatternListener;
    private DisplayMode displayMode = DisplayMode.Correct;
    private boolean tactileFeedbackEnabled = true;
    /**
     * True while a drag that has hit at least one cell is under way; onDraw draws the trailing
     * line to the finger only then.
     */
    private boolean inProgress = false;
    /**
     * Last touch position, the free end of the trailing line.
     */
    private float touchX = -1;
    private float touchY = -1;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public LockPatternView(Context context) {
        this(context, null);
    }

    public LockPatternView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    public void setOnPatternListener(OnPatternListener onPatternListener) {
        this.onPatternListener = onPatternListener;
    }

    public void setTactileFeedbackEnabled(boolean tactileFeedbackEnabled) {
        this.tactileFeedbackEnabled = tactileFeedbackEnabled;
    }

    public void setDisplayMode(DisplayMode displayMode) {
        this.displayMode = displayMode;
        invalidate();
    }

    public void clearPattern() {
        // Besides emptying the pattern, this puts displayMode back to Correct and redraws.
        resetPattern();
    }

    private void resetPattern() {
        pattern.clear();
        for (int i = 0; i < 3; i++) {
            for (int j = 0; j < 3; j++) {
                selected[i][j] = false;
            }
        }
        displayMode = DisplayMode.Correct;
        inProgress = false;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Forces a square at the smaller measured side; if one side measured zero, the larger side
        // is used instead.
        int size = Math.min(getMeasuredWidth(), getMeasuredHeight());
        if (size == 0) {
            size = Math.max(getMeasuredWidth(), getMeasuredHeight());
        }
        setMeasuredDimension(size, size);
    }

    private float cellSize() {
        // One third of the padded width; row centres use the same value, which fits because
        // onMeasure makes the view square.
        return (getWidth() - getPaddingLeft() - getPaddingRight()) / 3f;
    }

    private float centerX(int column) {
        // Example: column 1 of a 300-pixel view without padding is at 100 * 1.5 = 150.
        return getPaddingLeft() + cellSize() * (column + 0.5f);
    }

    private float centerY(int row) {
        return getPaddingTop() + cellSize() * (row + 0.5f);
    }

    /** 手指所在的点，不在任何点的范围内时返回 null */
    private Cell hitCell(float x, float y) {
        // Hit radius is 35% of a cell: with 100-pixel cells, a touch within 35 pixels of a centre
        // counts, and the gaps between points hit nothing.
        float radius = cellSize() * 0.35f;
        for (int i = 0; i < 3; i++) {
            for (int j = 0; j < 3; j++) {
                float dx = x - centerX(j);
                float dy = y - centerY(i);
                if (dx * dx + dy * dy <= radius * radius) {
                    return Cell.of(i, j);
                }
            }
        }
        return null;
    }

    private void addCell(Cell cell) {
        // A cell already in the pattern is ignored, so sliding back over it adds nothing and fires
        // no callback.
        if (selected[cell.getRow()][cell.getColumn()]) {
            return;
        }
        if (!pattern.isEmpty()) {
            // 跨过的中间点一并连上
            Cell last = pattern.get(pattern.size() - 1);
            int dRow = cell.getRow() - last.getRow();
            int dColumn = cell.getColumn() - last.getColumn();
            // A cell lies between only when neither step is 1, i.e. each step is 0 or 2. From
            // (0,0) to (2,2) the middle is (1,1); a knight-like step such as (0,0) to (2,1) has
            // none.
            if (Math.abs(dRow) != 1 && Math.abs(dColumn) != 1) {
                Cell middle = Cell.of(last.getRow() + dRow / 2, last.getColumn() + dColumn / 2);
                // An already selected middle is not added again, so (0,1) then (0,0) then (0,2)
                // links the ends directly.
                if (middle != cell && !selected[middle.getRow()][middle.getColumn()]) {
                    selected[middle.getRow()][middle.getColumn()] = true;
                    pattern.add(middle);
                }
            }
        }
        selected[cell.getRow()][cell.getColumn()] = true;
        pattern.add(cell);
        if (tactileFeedbackEnabled) {
            // FLAG_IGNORE_GLOBAL_SETTING makes the feedback happen even when the system haptic
            // setting is off.
            performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY,
                    HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING);
        }
        if (onPatternListener != null) {
            // Listeners get a copy, so keeping or changing it does not touch the view's own list.
            onPatternListener.onPatternCellAdded(new ArrayList<Cell>(pattern));
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A disabled view does not consume touches.
        if (!isEnabled()) {
            return false;
        }
        touchX = event.getX();
        touchY = event.getY();
        Cell cell = hitCell(touchX, touchY);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Down clears the previous pattern and any Wrong mode even when it misses every
                // point.
                resetPattern();
                if (cell != null) {
                    inProgress = true;
                    if (onPatternListener != null) {
                        onPatternListener.onPatternStart();
                    }
                    addCell(cell);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // A drag that began between points starts the pattern at the first point it
                // reaches, firing onPatternStart at that moment.
                if (cell != null) {
                    if (!inProgress) {
                        inProgress = true;
                        if (onPatternListener != null) {
                            onPatternListener.onPatternStart();
                        }
                    }
                    addCell(cell);
                }
                break;
            case MotionEvent.ACTION_UP:
                // A lift with no cells reports nothing. After a lift the pattern stays drawn until
                // the next touch or clearPattern.
                if (!pattern.isEmpty()) {
                    inProgress = false;
                    if (onPatternListener != null) {
                        onPatternListener.onPatternDetected(new ArrayList<Cell>(pattern));
                    }
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                // Cancel, such as a parent taking over the gesture, drops the pattern and reports
                // onPatternCleared, never onPatternDetected.
                resetPattern();
                if (onPatternListener != null) {
                    onPatternListener.onPatternCleared();
                }
                break;
        }
        // Redraws after every event, so the trailing line follows the finger.
        invalidate();
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float size = cellSize();
        // Wrong mode uses the first colour for lines and selected points; Correct and Animate
        // share the second.
        int color = displayMode == DisplayMode.Wrong ? Color.parseColor("#E64A3A") : Color.parseColor("#3A8EE6");
        // 连线
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(size * 0.06f);
        paint.setColor(color);
        // One segment per consecutive pair, so a one-cell pattern draws no line.
        for (int i = 1; i < pattern.size(); i++) {
            Cell a = pattern.get(i - 1);
            Cell b = pattern.get(i);
            canvas.drawLine(centerX(a.getColumn()), centerY(a.getRow()), centerX(b.getColumn()), centerY(b.getRow()), paint);
        }
        if (inProgress && !pattern.isEmpty()) {
            Cell last = pattern.get(pattern.size() - 1);
            canvas.drawLine(centerX(last.getColumn()), centerY(last.getRow()), touchX, touchY, paint);
        }
        // 九个点
        for (int i = 0; i < 3; i++) {
            for (int j = 0; j < 3; j++) {
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(size * 0.03f);
                // Each point is an outline ring at 30% of a cell, with a filled dot at 10% when it
                // is selected.
                paint.setColor(selected[i][j] ? color : Color.parseColor("#B0B8C4"));
                canvas.drawCircle(centerX(j), centerY(i), size * 0.3f, paint);
                if (selected[i][j]) {
                    paint.setStyle(Paint.Style.FILL);
                    canvas.drawCircle(centerX(j), centerY(i), size * 0.1f, paint);
                }
            }
        }
    }
}
