/*
 * Hosts a web view that shows either a remote page or an inline HTML string, chosen by the intent
 * extras that onCreate reads. A URL load turns on JavaScript and the wide viewport, shows the
 * progress bar and installs a client that hides the bar and copies the page title into the toolbar
 * once loading ends. An HTML load turns both settings off and hides the bar at once. The stored
 * URL also decides whether the share menu item is visible and what the share action sends.
 */
package com.valvoro.ui.base

import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ProgressBar
import android.widget.Toast
import androidx.appcompat.widget.Toolbar
import app.databinding.ViewIds
import com.ValvoRo.R

class BaseWebViewActivity : BaseMessageListenerActivity() {

    /**
     * Set only from the intent extras; a non-blank value makes the share item visible.
     */
    private var pageUrl: String? = null
    private var pageHtml: String? = null

    val subtitle: String?
        get() = null

    private fun initToolbar() {

        val toolbar = findViewById<Toolbar>(ViewIds.base_web_toolbar)

        setSupportActionBar(toolbar)

        supportActionBar?.run {

            title = ""

            setDisplayHomeAsUpEnabled(true)
        }
    }

    private fun loadWebUrl(webUrl: String) {

        // The non-null assertions throw if the layout lacks these views.
        val webView = findViewById<WebView>(ViewIds.base_web_view)!!

        val webSettings = webView.settings

        webSettings.javaScriptEnabled = true

        webSettings.useWideViewPort = true

        webView.scrollBarStyle = View.SCROLLBARS_OUTSIDE_OVERLAY

        val progressBar = findViewById<ProgressBar>(ViewIds.base_web_progress_bar)!!

        progressBar.visibility = View.VISIBLE

        webView.webViewClient = object : WebViewClient() {

            // Runs after onCreate has returned, so it replaces the empty title set in initToolbar
            // with the loaded page's title.
            override fun onPageFinished(view: WebView, url: String) {

                findViewById<ProgressBar>(ViewIds.base_web_progress_bar)!!.run {

                    visibility = View.GONE
                }

                supportActionBar?.title = view.title
            }

            // Only shows a short toast and does not touch the progress bar or the title.
            override fun onReceivedError(view: WebView, errorCode: Int, description: String,
                                         failingUrl: String) {

                Toast.makeText(this@BaseWebViewActivity,
                               "Error Loading WebView.",
                               Toast.LENGTH_SHORT).show()
            }
        }

        webView.loadUrl(webUrl)
    }

    private fun loadHtmlData(html: String) {

        val webView = findViewById<WebView>(ViewIds.base_web_view)!!

        with(webView.settings) {

            javaScriptEnabled = false

            useWideViewPort = false
        }

        webView.scrollBarStyle = View.SCROLLBARS_OUTSIDE_OVERLAY

        // This path installs no client, so the bar is hidden here and the toolbar title stays
        // empty.
        findViewById<ProgressBar>(ViewIds.base_web_progress_bar)!!.run {

            visibility = View.GONE
        }

        // A null base URL loads the string with no base for resolving relative links, and both the
        // MIME type and the encoding argument state UTF-8.
        webView.loadDataWithBaseURL(null,
                                    html,
                                    "text/html; charset=utf-8",
                                    "utf-8",
                                    null)
    }

    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_base_web_view)

        val extras = intent.extras

        // If both extras are present, both loads start and the HTML one comes last. With no extras
        // nothing loads and only the toolbar is set up.
        extras?.run {

            pageUrl = getString("EXTRA_WEBVIEW_URL")

            pageUrl?.let {

                loadWebUrl(it)
            }

            pageHtml = getString("EXTRA_WEBVIEW_HTML")

            pageHtml?.let {

                loadHtmlData(it)
            }
        }

        initToolbar()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {

        menuInflater.inflate(R.menu.menu_web_view,
                             menu)

        val shareItem = menu.findItem(R.id.menu_item_share)

        shareItem?.run {

            // Checked once, when the menu is built, so a page shown from HTML alone has no share
            // item.
            isVisible = pageUrl.isNullOrBlank().not()
        }

        return true
    }

    override fun onOptionsItemSelected(menuItem: MenuItem): Boolean {

        var result = true

        when (menuItem.itemId) {

            android.R.id.home       -> {

                onBackPressed()
            }
            R.id.menu_item_share    -> {

                // With no URL the tap does nothing, but it is still reported as handled because
                // result stays true.
                pageUrl?.run {

                    startActivity(routerService.createShareIntent(this))
                }
            }
            else                    -> {

                result = super.onOptionsItemSelected(menuItem)
            }
        }

        return result
    }
}
