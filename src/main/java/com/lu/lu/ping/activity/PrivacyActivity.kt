/*
 * Shows one of three bundled HTML pages in a WebView, chosen by an integer "type" extra, and
 * titles the top bar to match. showRule is the entry point that starts the screen with that extra.
 * After each page finishes loading, JavaScript calls pass the company name, the app name and a
 * contact address into functions on the page.
 */
package com.lu.lu.ping.activity

import android.content.Context
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import com.lu.lu.ping.R
import com.lu.lu.ping.base.BaseActivity
import kotlinx.android.synthetic.main.activity_privacy.*
import org.jetbrains.anko.internals.AnkoInternals

class PrivacyActivity: BaseActivity() {
    companion object{
        const val ShowPolicy = 0
        const val ShowUserAgreement = 1
        const val VIPRULE = 2

        @JvmStatic
        fun showRule(context: Context?,type: Int){
            // A null context makes the call do nothing instead of failing.
            context ?: return
            // The "type" key must match the one read by getIntExtra in init.
            AnkoInternals.internalStartActivity(context, PrivacyActivity::class.java, arrayOf("type" to type))
        }
    }

    override fun getContentViewId(): Int {
        return R.layout.activity_privacy
    }

    override fun init() {
        topBar.addLeftBackImageButton().setOnClickListener{finish()}
        val type = intent.getIntExtra("type",0)

        val webSettings: WebSettings = webView.settings
        // JavaScript has to be enabled or the evaluateJavascript calls below cannot run the page's
        // functions.
        webSettings.javaScriptEnabled = true

        webView.webViewClient  = object : WebViewClient() {
            // The calls run only after the load finishes, so the page's scripts exist before their
            // functions are invoked.
            override fun onPageFinished(view: WebView, url: String) {
                super.onPageFinished(view, url)
                webView.evaluateJavascript("setCompany('${getString(R.string.companyname)}')"){}
                webView.evaluateJavascript("textModify('${getString(R.string.app_name)}')"){}
                webView.evaluateJavascript("setQQ('contact@mail.example')"){}
            }
        }

        // ShowUserAgreement has no branch of its own: it and any unknown value fall to else, while
        // a missing extra defaults to 0 and shows the policy.
        when(type){
            ShowPolicy ->{
                topBar.setTitle("隐私政策")
                webView.loadUrl("file:///android_asset/privacy_policy.html")
            }
            VIPRULE->{
                topBar.setTitle("购买须知")
                webView.loadUrl("file:///android_asset/vip.html")
            }
            else ->{
                topBar.setTitle("用户协议")
                webView.loadUrl("file:///android_asset/user_agreement.html")
            }
        }

    }
}
