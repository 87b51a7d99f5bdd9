/*
 * Decides what happens once the config is ready. If NoticeCtrl reports through consumeSkip that
 * the before-login notice applies, it shows that notice. Otherwise it runs the game's registered
 * login step.
 */
package cn.uc.gamesdk.core.flow;

import cn.uc.gamesdk.core.view.notice.NoticeCtrl;
import cn.uc.gamesdk.core.view.notice.NoticeCtrl.NoticeType;
import cn.uc.gamesdk.lib.global.GlobalVars;
import cn.uc.gamesdk.lib.log.Logger;

/**
 * The steps before login: the before-login notice when it is due, then the game's login step.
 */
public class BeforeLoginFlow {
    private static final String TAG = "BeforeLoginFlow";
    private static Runnable loginStep;

    /** The game's login step, run when the flow ends. */
    public static void setLoginStep(Runnable step) {
        loginStep = step;
    }

    public static void proceed() {
        NoticeCtrl ctrl = NoticeCtrl.getInstance(GlobalVars.context);
        if (ctrl.consumeSkip(NoticeType.TYPE_BEFORE_LOGIN)) {
            ctrl.showNotice(NoticeType.TYPE_BEFORE_LOGIN);
        } else if (loginStep != null) {
            loginStep.run();
        } else {
            // With no registered step, the flow ends with only an error log.
            Logger.error(TAG, "proceed", "未设置登录步骤");
        }
    }
}
