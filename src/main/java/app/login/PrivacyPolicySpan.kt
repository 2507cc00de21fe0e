/*
 * A clickable text span that opens the privacy-policy agreement page in the in-app web view. It
 * passes the page title from resources and draws the link in a fixed orange colour without an
 * underline.
 */
package app.login

import android.content.Intent
import android.graphics.Color
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View
import com.ai.fly.R
import com.ai.fly.biz.login.LoginActivity
import com.dralavo.webview.CommonWebViewActivity

class PrivacyPolicySpan(private val activity: LoginActivity) : ClickableSpan() {
    override fun onClick(widget: View) {
        val intent = Intent(activity, CommonWebViewActivity::class.java)
        intent.putExtra("url", "http://static.example/userpolicy/agreement.html")
        intent.putExtra("title", activity.resources.getString(R.string.setting_privacy_policy_title))
        activity.startActivity(intent)
    }

    override fun updateDrawState(ds: TextPaint) {
        super.updateDrawState(ds)
        // The colour is set after the superclass call so it replaces the default link colour;
        // underline is turned off for the same reason.
        ds.color = Color.parseColor("#FF6C1D")
        ds.isUnderlineText = false
    }

}
