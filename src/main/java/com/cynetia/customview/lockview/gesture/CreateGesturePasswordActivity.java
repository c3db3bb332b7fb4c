/*
 * Runs the two-step setup of a gesture password. The first pattern drawn on the LockPatternView is
 * kept in firstPattern and shown on the 3x3 preview grid, and it must have at least four cells.
 * The second drawing must match it exactly, cell for cell and in the same order. A match is saved
 * through the application's LockView and the screen moves on in goNext. A mismatch drops the first
 * pattern, so setup starts over. All decisions are made in onPatternDetected, which the view calls
 * when the finger lifts.
 */
package com.cynetia.customview.lockview.gesture;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.cynetia.MainActivity;
import com.cynetia.R;
import com.cynetia.activity.RegisterFinishActivity;
import com.cynetia.base.BaseActivity;
import com.cynetia.base.BaseAplication;
import com.cynetia.customview.lockview.view.LockPatternView;
import com.cynetia.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 创建手势密码：绘制两次相同的图案后保存，然后进入主页（注册流程进入注册完成页）
 */
public class CreateGesturePasswordActivity extends BaseActivity {

    private LockPatternView lockPatternView;
    private TextView hintText;
    /**
     * Preview cells indexed [row][column], so a Cell's coordinates address its preview view
     * directly.
     */
    private View previewGrid[][] = new View[3][3];
    /** 第一次绘制的图案，为 null 时表示正在第一次绘制 */
    private List<LockPatternView.Cell> firstPattern = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gesturepassword_create);
        lockPatternView = (LockPatternView) findViewById(R.id.gesturepwd_create_lockview);
        hintText = (TextView) findViewById(R.id.gesturepwd_create_text);
        int[] previewIds = {R.id.gesturepwd_setting_preview_0, R.id.gesturepwd_setting_preview_1,
                R.id.gesturepwd_setting_preview_2, R.id.gesturepwd_setting_preview_3, R.id.gesturepwd_setting_preview_4,
                R.id.gesturepwd_setting_preview_5, R.id.gesturepwd_setting_preview_6, R.id.gesturepwd_setting_preview_7,
                R.id.gesturepwd_setting_preview_8};
        for (int i = 0; i < previewIds.length; i++) {
            // Row-major mapping of the nine ids: index 5 lands at row 5/3 = 1, column 5%3 = 2.
            previewGrid[i / 3][i % 3] = findViewById(previewIds[i]);
        }
        lockPatternView.setOnPatternListener(patternListener);
        lockPatternView.setTactileFeedbackEnabled(true);
        // Starts with all nine preview cells shown as unselected.
        updatePreview(null);
    }

    /** 预览视图显示第一次绘制的图案 */
    private void updatePreview(List<LockPatternView.Cell> pattern) {
        for (int i = 0; i < 3; i++) {
            for (int j = 0; j < 3; j++) {
                // Every cell is reset first, so a null or shorter pattern leaves no stale
                // highlight from an earlier call.
                previewGrid[i][j].setBackgroundResource(R.drawable.gesture_create_grid_not_selected);
            }
        }
        if (pattern != null) {
            for (LockPatternView.Cell cell : pattern) {
                previewGrid[cell.getRow()][cell.getColumn()].setBackgroundResource(R.drawable.gesture_create_grid_selected);
            }
        }
    }

    protected LockPatternView.OnPatternListener patternListener = new LockPatternView.OnPatternListener() {
        @Override
        public void onPatternStart() {
        }

        @Override
        public void onPatternCleared() {
        }

        @Override
        public void onPatternCellAdded(List<LockPatternView.Cell> pattern) {
        }

        @Override
        public void onPatternDetected(List<LockPatternView.Cell> pattern) {
            if (firstPattern == null) {
                // One to three cells are rejected and firstPattern stays null. The pattern remains
                // on screen in Wrong mode until the next touch-down resets the view.
                if (pattern.size() < 4) {
                    lockPatternView.setDisplayMode(LockPatternView.DisplayMode.Wrong);
                    hintText.setText("至少连接4个点，请重新绘制");
                    return;
                }
                firstPattern = new ArrayList<LockPatternView.Cell>(pattern);
                updatePreview(firstPattern);
                // Clearing the view and changing the hint starts the confirming draw; the next
                // detected pattern goes to the equals check below.
                lockPatternView.clearPattern();
                hintText.setText("请再次绘制手势密码");
            } else if (firstPattern.equals(pattern)) {
                // Saving also removes the stored wrong-attempt count, as LockView.saveLockPattern
                // does that in the same edit.
                BaseAplication.getInstance().getLockView().saveLockPattern(pattern);
                ToastUtils.showToast("手势密码设置成功");
                goNext();
            } else {
                // Back to the first-draw state: the preview is emptied and the next valid pattern
                // becomes the new firstPattern.
                firstPattern = null;
                updatePreview(null);
                lockPatternView.setDisplayMode(LockPatternView.DisplayMode.Wrong);
                hintText.setText("与上次绘制不一致，请重新绘制");
            }
        }
    };

    /** 注册后进入注册完成页，其余进入主页 */
    private void goNext() {
        Intent intent = new Intent();
        // The boolean extra "joinFinishActivity" selects the registration path, and the phone and
        // password extras are forwarded unchanged to RegisterFinishActivity.
        if (getIntent().getBooleanExtra("joinFinishActivity", false)) {
            intent.putExtra("registerPhone", getIntent().getStringExtra("registerPhone"));
            intent.putExtra("registerPassword", getIntent().getStringExtra("registerPassword"));
            intent.setClass(this, RegisterFinishActivity.class);
        } else {
            // CLEAR_TOP with SINGLE_TOP reuses a MainActivity already in the task and removes the
            // activities above it, instead of stacking a new instance.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.setClass(this, MainActivity.class);
        }
        startActivity(intent);
        // Finishing means Back does not return to the setup screen.
        finish();
    }
}
