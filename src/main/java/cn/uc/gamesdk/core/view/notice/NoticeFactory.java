/*
 * Maps a notice type string to a new instance of the matching notice class and returns null for
 * any other string, including null. Each call builds a fresh instance.
 */
package cn.uc.gamesdk.core.view.notice;

import cn.uc.gamesdk.core.view.notice.NoticeCtrl.NoticeType;

public class NoticeFactory {
    
    public static AbstractNotice createNotice(String noticeType){
        if(NoticeType.TYPE_BEFORE_LOGIN.equals(noticeType)){
            return new BeforeLoginNotice();
        }else if(NoticeType.TYPE_AFTER_LOGIN.equals(noticeType)){
            return new AfterLoginNotice();
        }else{
            return null;
        }
    }
}
