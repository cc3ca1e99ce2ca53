package com.galrotix.dashboard.fragment.livechat2.chatlive

import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.galrotix.dashboard.R

/**
 * The live chat screen; no chat service is reachable from the app, so it tells how to reach
 * support.
 */
class ChatActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_chat)
        findViewById<TextView>(R.id.toolbar_title).setText(R.string.screen_live_chat)
        findViewById<ImageView>(R.id.img_back_toggle_menu).setImageResource(R.drawable.ic_back_button)
        findViewById<ImageView>(R.id.img_back_toggle_menu).setOnClickListener { finish() }
    }
}
