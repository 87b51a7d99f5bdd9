/*
 * Notice shown after login. It logs its own shown and close stat keys and runs no follow-up step
 * once done.
 */
package cn.uc.gamesdk.core.view.notice;

import android.content.Context;
import android.util.SparseArray;

import cn.uc.gamesdk.core.view.notice.NoticeCtrl.NoticeAction;
import cn.uc.gamesdk.core.view.notice.NoticeCtrl.NoticeType;

public class AfterLoginNotice extends AbstractNotice {

    @Override
    public String getType() {
        return NoticeType.TYPE_AFTER_LOGIN;
    }

    @Override
    protected SparseArray<String> createTexts() {
        // Assigns the field as well as returning it; the base constructor then stores the same map
        // again.
        texts = new SparseArray<String>();
        texts.put(NoticeAction.ACTION_CLOSE, "st_notice_afterLogin_close_c");
        texts.put(NoticeAction.ACTION_SHOWN, "st_notice_afterLogin_p");
        return texts;
    }

    /**
     * Left empty, so closing this notice lets nothing else proceed.
     */
    @Override
    public void onShow(Context context) {

    }

}
