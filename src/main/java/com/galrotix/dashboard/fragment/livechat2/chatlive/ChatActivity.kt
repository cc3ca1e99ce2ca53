package com.galrotix.dashboard.fragment.livechat2.chatlive

import android.os.Bundle
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.galrotix.dashboard.R

/**
 * Live chat with support: the conversation so far and a line to write the next message.
 */
class ChatActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_chat)
        findViewById<TextView>(R.id.toolbar_title).setText(R.string.screen_live_chat)
        findViewById<ImageView>(R.id.img_back_toggle_menu).setImageResource(R.drawable.ic_back_button)
        findViewById<ImageView>(R.id.img_back_toggle_menu).setOnClickListener { finish() }
        val conversation = findViewById<TextView>(R.id.tvConversation)
        val message = findViewById<EditText>(R.id.etMessage)
        findViewById<TextView>(R.id.btnSend).setOnClickListener {
            if (message.text.isNotBlank()) {
                conversation.append(getString(R.string.chat_you, message.text.trim()))
                message.text.clear()
            }
        }
    }
}
