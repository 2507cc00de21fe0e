/*
 * Shows the sign-in screen, which has two third-party login buttons, a close button and a
 * privacy-policy link. start launches it with a fade animation and a "from" tag, and initData
 * reports that tag to analytics. A click on a login button builds an AccountLoginEntity, hands it
 * to the AccountManager singleton and shows the loading view. Activity results are forwarded to
 * that manager. A listener is registered in initListener and removed in onDestroy. Outcomes are
 * observed from the LoginViewModel's loginResult with this activity as lifecycle owner.
 */
package com.ai.fly.biz.login

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.lifecycle.ViewModelProviders
import app.util.analytics.AnalyticsReporter
import com.ai.fly.R
import com.ai.fly.biz.base.BizBaseActivity
import account.login.AccountLoginCallback as AccountLoginListener
import account.login.AccountManager
import app.account.login.entity.AccountLoginEntity
import app.login.viewmodel.LoginViewModel
import app.login.LoginResultObserver
import app.login.PrivacyPolicySpan
import app.login.ThirdPartyLoginListener

class LoginActivity : BizBaseActivity(), View.OnClickListener {
    /**
     * Assigned in initListener, so reading it through getLoginViewModel before that hook has run
     * throws.
     */
    private lateinit var loginViewModel: LoginViewModel

    override fun getLayoutId(): Int = R.layout.login_activity

    companion object {
        @JvmStatic
        fun start(activity: Activity?, from: String) {
            val intent = Intent(activity, LoginActivity::class.java)
            intent.putExtra("ext_from", from)
            activity?.startActivity(intent)
            activity?.overridePendingTransition(R.anim.activity_anim_fade_in, R.anim.activity_anim_fade_out)
        }

        @JvmStatic
        fun getLoginViewModel(activity: LoginActivity): LoginViewModel = activity.loginViewModel
    }

    override fun initData(savedInstanceState: Bundle?) {
        val fromValue = intent.getStringExtra("ext_from")
        // A missing extra is reported as an empty string.
        AnalyticsReporter.get().onEvent("LoginFrom", fromValue ?: "")
    }

    /**
     * Any other login type does nothing.
     */
    private fun doLogin(loginType: Int) {
        //5: Facebook，6: Google
        if (loginType == 5 || loginType == 6) {
            thirdLogin(loginType)
        }
    }

    private fun thirdLogin(loginType: Int) {
        val entity = AccountLoginEntity()
        entity.setLoginType(loginType)
        // The activity's hashCode is recorded as the caller id on the entity.
        entity.setCallerId(hashCode())
        AccountManager.getInstance().login(this, entity)
        showLoadingView()
    }

    /**
     * Putting the fade here covers every path that finishes the screen and matches the fade used
     * by start.
     */
    override fun finish() {
        super.finish()
        overridePendingTransition(R.anim.activity_anim_fade_in, R.anim.activity_anim_fade_out)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Every result is forwarded without filtering, after the default handling.
        AccountManager.getInstance().onActivityResult(requestCode, resultCode, data)
    }

    override fun onClick(v: View?) {
        // v is compared with views looked up again on each click; a click on any other view does
        // nothing.
        when (v) {
            findViewById<RelativeLayout>(R.id.mBtnFacebookLayout) -> {
                doLogin(5)
                AnalyticsReporter.get().onEvent("LoginBtnClick", "FACEBOOK")
            }
            findViewById<RelativeLayout>(R.id.mBtnGoogleLayout) -> {
                doLogin(6)
                AnalyticsReporter.get().onEvent("LoginBtnClick", "GOOGLE")
            }

            findViewById<ImageView>(R.id.mBtnCloseIv)->{
                onBackPressed()
            }
        }
    }


    /**
     * The same instance is added in initListener and removed in onDestroy.
     */
    private val loginListener: AccountLoginListener = ThirdPartyLoginListener(this)

    override fun onDestroy() {
        super.onDestroy()
        AccountManager.getInstance().removeListener(loginListener)
    }

    override fun initListener() {
        findViewById<RelativeLayout>(R.id.mBtnFacebookLayout).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.mBtnGoogleLayout).setOnClickListener(this)
        findViewById<ImageView>(R.id.mBtnCloseIv).setOnClickListener(this)

        AccountManager.getInstance().addListener(loginListener)

        loginViewModel = ViewModelProviders.of(this).get(LoginViewModel::class.java)
        loginViewModel.loginResult.observe(this, LoginResultObserver(this))

        //隐私协议
        val string = SpannableString("By signing up. you have to read and agree to our User Privacy")
        val match = "User Privacy"
        // With this fixed text, idx is 49, so the span covers indices 49 to 61, which is the end
        // of the string. The match has to stay in the text, because indexOf would return -1 and
        // give setSpan a negative start.
        val idx = string.indexOf(match)
        string.setSpan(
            //span
            PrivacyPolicySpan(this),
            //start
            idx,
            //end
            (idx + match.length),
            //flags
            Spanned.SPAN_INCLUSIVE_INCLUSIVE
        )
        findViewById<TextView>(R.id.mLoginUserPrivacyTv).text = string
        // The span receives clicks only with LinkMovementMethod set.
        findViewById<TextView>(R.id.mLoginUserPrivacyTv).movementMethod = LinkMovementMethod.getInstance()
        findViewById<TextView>(R.id.mLoginUserPrivacyTv).setHintTextColor(Color.TRANSPARENT)
    }

}
