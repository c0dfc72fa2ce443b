/*
 * Shows the "TextExtra" string under the server-response title, in a text view that can be
 * selected so the user can copy the text.
 */
package com.galvilor.lightschool.ui.activities

import android.os.Bundle
import android.widget.TextView
import app.extensions.applyColorTheme
import app.ui.ViewIds
import app.ui.activity.BaseActivity
import com.galvilor.lightschool.R

class TextViewerActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        applyColorTheme()
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_text_viewer)
        title = getString(R.string.server_response)

        findViewById<TextView>(ViewIds.textView).text = intent.getStringExtra("TextExtra")
        findViewById<TextView>(ViewIds.textView).setTextIsSelectable(true)
    }
}
