package com.belmenex.activity

import android.os.Bundle
import android.os.Handler
import android.os.SystemClock
import android.view.View
import android.view.Window
import android.view.WindowManager
import androidx.appcompat.app.AppCompatActivity
import com.belmenex.R
import com.belmenex.fragment.SpinFragment
import kotlinx.android.synthetic.main.activity_game.*

class GameActivity : AppCompatActivity() {

    private var handler: Handler? = null
    lateinit var fragment: SpinFragment
    private var mMinutes: Int = 0
    private var mStartTime = 0L
    private var mTimeBuff = 0L
    private var mUpdate = 0L
    private var mSecond = 0
    private var mMiliSecond = 0
    private var mMiliTime = 0L

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        setContentView(R.layout.activity_game)
        fragment = SpinFragment()
        supportFragmentManager.beginTransaction().replace(R.id.main_content, fragment).commit()
        Handler().postDelayed(object : Runnable {

            override fun run() {
                if (handler == null) {
                    handler = Handler()
                    mStartTime = SystemClock.uptimeMillis()
                    handler!!.postDelayed(runnable, 0)
                }
            }
        }, 1500L)
    }

    // Updates the timer and checks for win/lose on every tick.
    private var runnable: Runnable = object : Runnable {
        override fun run() {
            mMiliTime = SystemClock.uptimeMillis() - mStartTime
            mUpdate = mTimeBuff + mMiliTime
            mSecond = (mUpdate / 1000).toInt()
            mMinutes = mSecond / 60
            mSecond %= 60
            mMiliSecond = (mUpdate % 1000).toInt()
            tv_timer.text = "$mMinutes:${"%02d".format(mSecond)}:${"%03d".format(mMiliSecond)}"
            handler!!.postDelayed(this, 0)
            if (mMinutes == 3){
                if (!SpinFragment.isGameComplete) {
                    youLose()
                }
            } else if (SpinFragment.isGameComplete) {
                youWin()
            } else {
                tv_matches.text = "${resources.getString(R.string.matches)} ${SpinFragment.totalComplete}"
            }
        }
    }

    private fun youLose(){
        handler?.removeCallbacks(runnable)
        tv_timer.text = resources.getString(R.string.times)
        cl_win_lose.visibility = View.VISIBLE
        iv_lose.visibility = View.VISIBLE
        iv_img_win.visibility = View.INVISIBLE
        iv_win.visibility = View.INVISIBLE
    }

    private fun youWin(){
        handler?.removeCallbacks(runnable)
        tv_timer.text = resources.getString(R.string.times)
        cl_win_lose.visibility = View.VISIBLE
        iv_img_win.visibility = View.VISIBLE
        iv_win.visibility = View.VISIBLE
        iv_lose.visibility = View.INVISIBLE
    }

    override fun onBackPressed() {
        super.onBackPressed()
        handler?.removeCallbacks(runnable)
    }

    fun resumeGame(view: View) {
        SpinFragment.isGameComplete = false
        SpinFragment.totalComplete = 0
        cl_win_lose.visibility = View.GONE
        val newFragment = SpinFragment()
        supportFragmentManager.beginTransaction().remove(fragment).replace(R.id.main_content, newFragment).commit()
        Handler().postDelayed(object : Runnable {
            override fun run() {
                handler = Handler()
                mStartTime = SystemClock.uptimeMillis()
                handler!!.postDelayed(runnable, 0)
            }
        }, 1500L)
    }

    fun homeGame(view: View) {
        finish()
    }
}
