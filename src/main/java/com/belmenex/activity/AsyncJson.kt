package com.belmenex.activity

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.AsyncTask
import com.belmenex.R
import java.io.IOException
import java.lang.ref.WeakReference
import java.net.URL
import java.util.UUID

class AsyncJson(val context: WeakReference<Context>) : AsyncTask<Void, Void, String>(){

    override fun doInBackground(vararg params: Void?): String {
        var res = ""
        try {
            val url = URL(context.get()?.getString(R.string.hovamhzira))
            res = url.readText()
        } catch (e: IOException) {
            e.printStackTrace()
        }
        if (isFirst()){
            try { URL(context.get()?.getString(R.string.poshmor)).readText() }
            catch (e: IOException) { e.printStackTrace() }
        }
        return res
    }

    // True on the first run; stores a marker so later runs return false.
    private fun isFirst(): Boolean {
        val shPrefs = context.get()!!.getSharedPreferences("app", Context.MODE_PRIVATE)
        if (!shPrefs.contains("file")) {
            context.get()?.getSharedPreferences("app", Context.MODE_PRIVATE)
                ?.edit()
                ?.putString("file", UUID.randomUUID().toString())
                ?.apply()
            return true
        }
        return false
    }

    override fun onPostExecute(result: String) {
        if (result != "" && !result.contains(context.get()!!.getString(R.string.maiesh))) {
            (context.get() as SplashActivity).finish()
            context.get()!!.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(result)))
        } else {
            (context.get() as SplashActivity).finish()
            context.get()!!.startActivity(Intent(context.get(), PlayActivity::class.java))
        }
    }

}
