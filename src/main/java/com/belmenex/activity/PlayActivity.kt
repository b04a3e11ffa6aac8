/*
 * A menu screen whose play button starts GameActivity for a result under request code 1. When that
 * request comes back with RESULT_OK and a non-null "result" extra, onActivityResult formats the
 * extra into the score string and shows it in tv_score. Any other outcome, including a cancelled
 * round or missing data, leaves the score text as it was.
 */
package com.belmenex.activity

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.belmenex.R
import kotlinx.android.synthetic.main.activity_play.*

class PlayActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_play)
        btn_play.setOnClickListener {
            startActivityForResult(Intent(this, GameActivity::class.java), REQUEST_GAME)
        }
    }

    // A won round hands back its score in the extra "result".
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val result = data?.getStringExtra("result")
        if (requestCode == REQUEST_GAME && resultCode == RESULT_OK && result != null) {
            tv_score.text = resources.getString(R.string.score, result)
        }
    }

    companion object {
        private const val REQUEST_GAME = 1
    }
}
