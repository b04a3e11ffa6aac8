package com.belmenex.activity

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import java.lang.ref.WeakReference

class SplashActivity : AppCompatActivity() {

    // AsyncJson asks the link server, then finishes this screen and opens the next one.
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AsyncJson(WeakReference(this)).execute()
    }
}
