/*
 * Listens for push broadcasts and acts only on those whose pkg_name extra equals this app's
 * package. A pass-message action hands the payload string and push service type to handlePassMsg.
 * A registration-success action reads a PushMessage token parcel and stores its token in
 * PushTokenStore. When RepositoryManager holds a LaunchRepository, it also calls pushBind with a
 * channel number mapped from the push type.
 */
package com.ai.fly.base.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.ai.fly.base.repository.LaunchRepository;

import app.push.PushTokenStore;
import e.o.a.repository.RepositoryManager;
import push.client2.PushLogger;
import push.model.PushMessage;

public class PushMessageBroadReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        String pkgName = intent.getStringExtra("pkg_name");
        PushLogger.logDebug("action: " + action + "; pkgName: " + pkgName);
        // The comparison starts from the context side, so a null pkg_name fails the check.
        // Broadcasts naming another package are ignored.
        if (context.getPackageName().equals(pkgName)) {
            // 透传消息
            if ("com.bi.push.action.pass_msg".equals(action)) {
                String pushMsgStr = intent.getStringExtra("pass_msg");
                // The value is -1 when the push_service extra is absent.
                int pushType = intent.getIntExtra("push_service", -1);
                handlePassMsg(context, pushMsgStr, pushType);
            }
            // 注册token成功消息 进行服务器绑定
            else if ("com.bi.push.action.regist_success".equals(action)) {
                int pushType = intent.getIntExtra("push_service", -1);
                PushMessage tokenInfo = intent.getParcelableExtra("regist_token");
                // The parcel's own push type must match the push_service extra. A missing extra
                // gives -1, which matches only a parcel whose type is also -1.
                if (tokenInfo != null && tokenInfo.getPushType() == pushType) {
                    Log.d("DwPushMessageReceiver", "tokenInfo=>" + tokenInfo);
                    // Push type maps to bind channel as 2 to 3, 3 to 5 and 4 to 6. The token is
                    // stored before the repository check, so it is kept even when no bind happens;
                    // any other type is neither stored nor bound.
                    switch (tokenInfo.getPushType()) {
                        case 2:
                            PushTokenStore.saveXiaomiToken(tokenInfo.getToken());
                            if (RepositoryManager.getRepository(LaunchRepository.class) != null) {
                                RepositoryManager.getRepository(LaunchRepository.class).pushBind(tokenInfo.getToken(), 3);
                            }
                            break;
                        case 3:
                            PushTokenStore.saveHuaweiToken(tokenInfo.getToken());
                            if (RepositoryManager.getRepository(LaunchRepository.class) != null) {
                                RepositoryManager.getRepository(LaunchRepository.class).pushBind(tokenInfo.getToken(), 5);
                            }
                            break;
                        case 4:
                            PushTokenStore.saveFcmToken(tokenInfo.getToken());
                            if (RepositoryManager.getRepository(LaunchRepository.class) != null) {
                                RepositoryManager.getRepository(LaunchRepository.class).pushBind(tokenInfo.getToken(), 6);
                            }
                            break;
                    }
                }
            }
        }
    }


    public final void handlePassMsg(Context context, String pushMsgStr, int pushType) {

    }

}
