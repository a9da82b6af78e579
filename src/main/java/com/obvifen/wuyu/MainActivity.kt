/*
 * Flutter host activity that passes itself to f_2.Call on each start.
 */
package com.obvifen.wuyu

import com.tegou.app.f_2

import io.flutter.embedding.android.FlutterActivity

class MainActivity : FlutterActivity() {

     override fun onStart() {
        super.onStart()
        // Runs after super.onStart, so the activity is already started.
        f_2.Call(this)
    }
}
