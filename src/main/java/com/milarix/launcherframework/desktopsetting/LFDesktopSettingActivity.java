/*
 * Base for the desktop settings screen. It applies results from the effect, transition and
 * nature-effect choosers, and runs backup, restore and reset of the launcher database and
 * settings. Subclasses supply the list ids and assign the TextViews, which are updated only when
 * non-null. Backup copies the database directory to external storage on a worker thread and
 * reports back through messageHandler. Restore copies it back on the main thread, reapplies the
 * saved home-screen settings and restarts the process, and reset goes through DesktopSettingReset
 * and the same restart.
 */
package com.milarix.launcherframework.desktopsetting;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.badlogic.gdx.Gdx;
import com.milarix.launcherframework.R;
import com.milarix.launcherframework.config.LauncherConfig;
import com.milarix.launcherframework.dialog.CommonDialog;
import com.milarix.launcherframework.screentransition.ScreenTransition;
import com.milarix.launcherframework.utils.CopyDB2Directory;
import com.milarix.launcherframework.utils.LFEffectUtils;
import com.milarix.launcherframework.utils.LFEnterDrawerTransitionUtils;
import com.milarix.launcherframework.utils.LFFileUtils;
import com.milarix.launcherframework.utils.LFNatureEffectUtils;
import com.milarix.launcherframework.utils.LFToastUtil;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public abstract class LFDesktopSettingActivity extends Activity{

    /**
     * Shows the current sliding effect; onActivityResult writes it for request 102.
     */
    protected TextView effectNameView;
    /**
     * 显示备份信息
     */
    protected TextView backupHintView;
    /**
     * 显示备份恢复的信息
     */
    protected TextView restoreHintView;
    /**
     * 显示转场动画的类型
     */
    protected TextView transitionNameView;

    /**
     * 当前天气特效的类型
     */
    protected TextView natureEffectNameView;
    /**
     * These four ids are filled once in onCreate from the abstract getters and reused for every
     * later lookup.
     */
    protected int effectListId;
    protected int effectDefaultId;
    protected int transitionListId;
    protected int natureEffectListId;


    /**
     * Created during construction, so it uses the looper of the thread that builds the activity.
     * The backup worker posts codes here so toasts and hint updates run on that thread: 1000 is
     * success, 1001 is failure and 1002 is no SD card.
     */
    protected Handler messageHandler = new Handler(){

        @Override
        public void handleMessage(Message msg) {
            if(msg.what == 1000){
                // After a successful backup both hints are refreshed to show the new file's time
                // and the restore label.
                updateBackupHint();
                updateRestoreHint();
                LFToastUtil.showMessage(LFDesktopSettingActivity.this,R.string.lf_settings_backup_success);
            }else if(msg.what == 1001){
                LFToastUtil.showMessage(LFDesktopSettingActivity.this,R.string.lf_settings_backup_fail);
            }else if(msg.what == 1002){
                LFToastUtil.showMessage(LFDesktopSettingActivity.this,R.string.lf_settings_no_sdcard_content);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        effectListId = getEffectListId();
        effectDefaultId = getEffectDefaultId();
        transitionListId = getTransitionListId();
        natureEffectListId = getNatureEffectListId();
        // Has an effect only if transitionNameView is already assigned at this point in onCreate.
        updateTransitionName();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled choosers leave settings and labels untouched. Each request code reads its own
        // position key, which defaults to 0 when missing.
        if(resultCode == Activity.RESULT_OK){
            switch (requestCode){
                case 102: //点击滑屏特效
                    int i = data.getIntExtra("list_position",0);
                    // The position becomes the stored value through the same list id the chooser
                    // used, so position 2 stores the value of the third entry, not 2.
                    int slidingEffecType = LFEffectUtils.getEffectValue(this,effectListId,i);
                    effectNameView.setText(getString(R.string.lf_settings_current_effect) + LFEffectUtils.getEffectName(this,effectListId, i));
                    LauncherConfig.setWorkspaceEffectsPosition(this,slidingEffecType);  //把滑屏特效保存起来
                    break;
                case 105: //点击"进入抽屉的转场动画"
                    int j = data.getIntExtra("animation_list_position",0);
                    int enterDrawerTransitionType = LFEnterDrawerTransitionUtils.getEnterDrawerTransitionValue(this,j);
                    LauncherConfig.setEnterDrawerTransitionAnimation(this, enterDrawerTransitionType);  //保存进入抽屉转场动画的类型
                    // ScreenTransition is given the new type directly as well as having it saved
                    // in LauncherConfig.
                    ScreenTransition.setTransAction(enterDrawerTransitionType); //保存到类里
                    transitionNameView.setText(getString(R.string.lf_settings_current_effect) +  LFEnterDrawerTransitionUtils.getEnterDrawerTransitionName(this,j));
                    break;
                case 106: //点击天气特效
                    int natuerEffIndex = data.getIntExtra("nature_effect_list_position", 0);
                    int natureEffectType = LFNatureEffectUtils.getNatureEffectValue(this, natuerEffIndex);
                    LauncherConfig.setNatureEffectId(this, natureEffectType);
                    natureEffectNameView.setText(getString(R.string.lf_settings_current_effect) + LFNatureEffectUtils.getNatureEffectName(this, natuerEffIndex));
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 显示备份的提示
     */
    protected void showBackupDialog(){
        // With no SD card, code 1002 goes through the handler to show a toast. Otherwise the
        // dialog text changes only with whether launcher.db already exists in the backup folder.
        if(!LFFileUtils.isExistSdcard()){
            messageHandler.sendEmptyMessage(1002);
        }else{
            final CommonDialog backDialog = new CommonDialog(this,R.style.commonDialogStyleBg);
            if(!hasBackupFile()){
                backDialog.setTitleAndContentRes(R.string.lf_settings_backup_title_back, R.string.lf_settings_backup_to_sd_first);
            }else{
                backDialog.setTitleAndContentRes(R.string.lf_settings_backup_title_back, R.string.lf_settings_backup_to_sd);
            }
            backDialog.setPositiveButtonRes(R.string.lq_commonui_dialog_string_ok_action, new CommonDialog.PositiveClickListener() {
                @Override
                public void onClick(View v) {
                    // Backup runs off the main thread, and its outcome arrives later as handler
                    // code 1000 or 1001.
                    startBackupThread();
                    backDialog.dismiss();
                }
            });
        }
    }

    /**
     * 显示恢复的提示
     */
    protected void showRestoreDialog(){
        if(!LFFileUtils.isExistSdcard()){
            messageHandler.sendEmptyMessage(1002);
        }else if(!hasBackupFile()){
            LFToastUtil.showMessage(this, R.string.lf_settings_backup_not_exist);
            updateBackupHint();
            updateRestoreHint();
        }else{
            final CommonDialog restoreDialog = new CommonDialog(this, R.style.commonDialogStyleBg);
            restoreDialog.setTitleAndContentRes(R.string.lf_settings_backup_title_restore, R.string.lf_settings_backup_restore_summary);
            restoreDialog.setPositiveButtonRes(R.string.lq_commonui_dialog_string_ok_action,new CommonDialog.PositiveClickListener() {
                @Override
                public void onClick(View v) {
                    // Restore runs on the main thread inside the click. On failure,
                    // restoreDatabase has already shown a toast and only the dialog is dismissed.
                    if(restoreDatabase()){

                        Context context = (Context)Gdx.cntx.getApplicationContext();
                        Intent stopServiceIntent = new Intent("service.mediaplayerservice");
                        // Stops the service with this action, then starts this package's home
                        // activity before the process is killed, so the launcher comes back up on
                        // the restored files.
                        context.stopService(stopServiceIntent);
                        // 启动恢复完成后重启
                        Intent intent = new Intent(Intent.ACTION_MAIN);
                        intent.addCategory(Intent.CATEGORY_HOME);
                        intent.setPackage(getPackageName());
                        startActivity(intent);
                        // Killing the process drops all in-memory state, including static
                        // singletons, so nothing held from before the restore survives.
                        android.os.Process.killProcess(android.os.Process.myPid());
                        System.exit(0);
                    }
                    restoreDialog.dismiss();
                }
            });
        }
    }

    /**
     * 显示恢复默认设置的提示
     */
    protected void showRestoreDefaultsDialog(){
        // Nothing is reset until the positive button is pressed; then the service is stopped and
        // restartLauncher does the reset and restart.
        final CommonDialog restoreDefaultsDialog = new CommonDialog(this, R.style.commonDialogStyleBg);
        restoreDefaultsDialog.setTitleAndContentRes(R.string.lf_settings_restore_defaults, R.string.lf_settings_restore_defaults_summary);
        restoreDefaultsDialog.setPositiveButtonRes(R.string.lq_commonui_dialog_string_ok_action,new CommonDialog.PositiveClickListener() {
            @Override
            public void onClick(View v) {

                Context context = (Context)Gdx.cntx.getApplicationContext();
                Intent stopServiceIntent = new Intent("service.mediaplayerservice");
                context.stopService(stopServiceIntent);
                restartLauncher();

                restoreDefaultsDialog.dismiss();
            }
        });
    }

    /**
     * 恢复默认设置，然后重启桌面
     */
    protected void restartLauncher(){
        // Defaults are written before the restart so the new process starts from them.
        DesktopSettingReset.resetDefaults(this);
        // 启动恢复完成后重启
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        intent.setPackage(getPackageName());
        startActivity(intent);
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(0);
    }

    private boolean checkSdcard() {
        // The backup path calls this from a worker thread, so the warning is posted to
        // messageHandler rather than shown directly.
        if(!LFFileUtils.isExistSdcard()){
            messageHandler.sendEmptyMessage(1002);
            return false;
        }
        return true;
    }

    /**
     * 检测SDcard下是否有备份文件
     * @return 若返回true表示备份文件被找到
     */
    protected boolean hasBackupFile(){
        boolean result = false;
        // An empty save path means there is no storage location, so the method shows a toast and
        // reports false. Otherwise the result is true only if launcher.db exists in the backup
        // folder.
        String savePath = LFFileUtils.getSavePath(this);
        if(TextUtils.isEmpty(savePath)){
            LFToastUtil.showMessage(this, R.string.lf_settings_restore_no_sd);
        }else{
            String path = LFFileUtils.getBackupPath(this);
            File file = new File(path, "launcher.db");  //判断备份文件是否存在
            if(file.exists()){
                result = true;
            }
        }
        return result;
    }

    /**
     * 拷贝数据库到SDCARD上
     */
    private void startBackupThread() {
        // The copy can take a while, so it runs here instead of in the dialog's click handler on
        // the main thread.
        new Thread(new Runnable() {   //开启一个新的线程，不影响主线程
            @Override
            public void run() {
                backupDatabase();
            }
        }).start();
    }

    /**
     * 备份数据库
     */
    protected void backupDatabase(){
        // Returns early when there is no SD card; checkSdcard has already posted code 1002.
        if (!checkSdcard()) {
            return;
        }
        // Current desktop settings are stored through DesktopSettingStore before the copy starts.
        saveDesktopSettings();

        // The parent of the launcher.db path is the app's database directory, and that whole
        // directory is handed to copyDirectiory.
        String fromFilePath = getDatabasePath("launcher.db").getParent();
        String toFilePath = LFFileUtils.getBackupPath(this);
        boolean isBackupOk = CopyDB2Directory.copyDirectiory(fromFilePath, toFilePath, true);
        if (isBackupOk) {
            messageHandler.sendEmptyMessage(1000);
        }else {
            messageHandler.sendEmptyMessage(1001);
        }
    }

    /**
     * 恢复数据库
     * @return 若返回true表示恢复成功
     */
    protected boolean restoreDatabase(){
        boolean isRestoreOk = true;
        String toFilePath = getDatabasePath("launcher.db").getParent();
        // Copies in the reverse direction of backupDatabase, from the backup folder into the
        // database directory.
        isRestoreOk = CopyDB2Directory.copyDirectiory(LFFileUtils.getBackupPath(this), toFilePath, true);
        if(!isRestoreOk){
            isRestoreOk = false;
            Toast.makeText(this, getString(R.string.lf_settings_restore_fail), Toast.LENGTH_SHORT).show();
        }
        if (isRestoreOk) {
            // The saved home screen and screen count are applied only after a successful copy.
            restoreDesktopSettings();
        }
        return isRestoreOk;
    }

    private void saveDesktopSettings() {
        DesktopSettingStore.saveSettings(this);
    }

    /***
     * 恢复默认屏幕号，屏幕总数
     *
     */
    private void restoreDesktopSettings(){
        // A null model leaves the current default screen and screen count unchanged.
        DesktopSettingModel model = DesktopSettingStore.loadSettings(this);
        if(model != null){
            LauncherConfig.setDefaultScreen(this, model.homeScreen);
            LauncherConfig.setDefaultScreenCount(this, model.screenCount);
        }
    }

    /**
     * 更新备份提示
     */
    protected void updateBackupHint(){
        if(backupHintView != null){
            File f = new File(LFFileUtils.getBackupPath(this), "launcher.db");
            String text;
            if(!f.exists()){
                text = getString(R.string.lf_settings_backup_not_exist);
            }else{
                // The file's modification time becomes the shown backup time, formatted as
                // yyyy/MM/dd HH:mm:ss after the label and two spaces.
                long time = f.lastModified();
                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(time);
                SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");

                text = getString(R.string.lf_settings_backup_latest) + "  " + sDateFormat.format(calendar.getTime());
            }
            backupHintView.setText(text);
        }
    }

    /**
     * 更新恢复提示
     */
    protected void updateRestoreHint(){
        if(restoreHintView != null){
            File f = new File(LFFileUtils.getBackupPath(this), "launcher.db");
            String text;
            // The restore label depends on the same launcher.db check as the backup hint.
            if(f.exists()){
                text = getString(R.string.lf_settings_key_restore);
            }else{
                text = getString(R.string.lf_settings_key_restore_not_exist);

            }
            restoreHintView.setText(text);
        }
    }

    /**
     * 更新转场动画的名称
     */
    protected void updateTransitionName(){
        if(transitionNameView != null){
            // Looks up the name by the stored transition value rather than by list position, since
            // no position is known here.
            transitionNameView.setText(getString(R.string.lf_settings_current_effect)+LFEnterDrawerTransitionUtils.getEnterDrawerTransitionNameFromValue(this,LauncherConfig.getEnterDrawerTransitionAnimation(this)));
        }
    }

    /**
     * 做为特效列表的id数组
     * @return
     */
    protected abstract int getEffectListId();

    /**
     * 判断默认的特效
     * @return
     */
    protected abstract int getEffectDefaultId();

    /**
     * 获取转场动画的id值
     * @return
     */
    protected abstract int getTransitionListId();

    /**
     * 获取天气特效的id值
     * @return
     */
    protected abstract int getNatureEffectListId();
}
