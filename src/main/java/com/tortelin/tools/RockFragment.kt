/*
 * Waits for a strong accelerometer reading, then spends about one second on a background thread
 * drawing ten random numbers from 1 to 49 every 20 ms, posting each draw to Global.handler for
 * display in ten TextViews. A final posted task joins the shown values with commas and stores them
 * through BallUtils together with a flag. When the view is created with that flag set, the stored
 * string is split back into the ten fields and shaking is ignored. The isRock field is shared by
 * the sensor callback and the thread so that only one roll starts, and sensor listening follows
 * onStart and onStop.
 */
package com.tortelin.tools

import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import android.os.Bundle
import android.os.SystemClock
import android.view.View
import android.widget.TextView
import com.tortelin.R
import com.tortelin.base.BaseFragment
import com.tortelin.util.BallUtils
import com.tortelin.util.Global

class RockFragment : BaseFragment(), SensorEventListener {

    private lateinit var sensorManager: SensorManager

    /**
     * Becomes true once a roll starts or a saved result is restored; while it is true,
     * onSensorChanged returns at once.
     */
    private var isRock = false
    /**
     * Set when the loop begins, and the loop keeps drawing while elapsed time is at most 1000 ms.
     */
    private var startTime = 0L

    /**
     * A single Thread object held for the fragment's life and started from onSensorChanged.
     */
    private val rollThread = Thread(object :Runnable{
        override fun run() {
            startTime = System.currentTimeMillis()
            // Each pass sleeps 20 ms, so roughly 50 draws are posted in the second and the digits
            // appear to spin before settling.
            while (System.currentTimeMillis() - startTime <= 1000){
                SystemClock.sleep(20)
                // Math.random() * 49 truncates to 0..48. The zero checks below turn 0 into 49, so
                // every value in 1..49 is equally likely.
                var t_0  = (Math.random() * 49).toInt()
                var t_1  = (Math.random() * 49).toInt()
                var t_2  = (Math.random() * 49).toInt()
                var t_3  = (Math.random() * 49).toInt()

                var f_0  = (Math.random() * 49).toInt()
                var f_1  = (Math.random() * 49).toInt()
                var f_2  = (Math.random() * 49).toInt()
                var f_3  = (Math.random() * 49).toInt()
                var f_4  = (Math.random() * 49).toInt()
                var f_5  = (Math.random() * 49).toInt()

                if (t_0 == 0){
                    t_0 = 49
                }
                if (t_1 == 0){
                    t_1 = 49
                }
                if (t_2 == 0){
                    t_2 = 49
                }
                if (t_3 == 0){
                    t_3 = 49
                }

                if (f_0 == 0){
                    f_0 = 49
                }
                if (f_1 == 0){
                    f_1 = 49
                }
                if (f_2 == 0){
                    f_2 = 49
                }
                if (f_3 == 0){
                    f_3 = 49
                }
                if (f_4 == 0){
                    f_4 = 49
                }
                if (f_5 == 0){
                    f_5 = 49
                }
                // Views are written in a task posted to Global.handler rather than from this
                // background thread.
                Global.handler.post(object :Runnable{
                    override fun run() {
                        // The user may have left the screen while the roll was running.
                        if (view == null) return
                        requireView().findViewById<TextView>(R.id.tv_first).text = transform(t_0)
                        requireView().findViewById<TextView>(R.id.tv_second).text = transform(t_1)
                        requireView().findViewById<TextView>(R.id.tv_third).text = transform(t_2)
                        requireView().findViewById<TextView>(R.id.tv_fourth).text = transform(t_3)
                        requireView().findViewById<TextView>(R.id.tv_fifth).text = transform(f_0)
                        requireView().findViewById<TextView>(R.id.tv_sixth).text = transform(f_1)
                        requireView().findViewById<TextView>(R.id.tv_seventh).text = transform(f_2)
                        requireView().findViewById<TextView>(R.id.tv_eight).text = transform(f_3)
                        requireView().findViewById<TextView>(R.id.tv_nine).text = transform(f_4)
                        requireView().findViewById<TextView>(R.id.tv_ten).text = transform(f_5)
                    }
                })
            }
            // Already set by onSensorChanged after the start, so this only repeats the same value.
            isRock = true
            // This task reads back the texts as they are displayed when it runs, not the loop's
            // local values, so the stored string matches the screen.
            Global.handler.post(object :Runnable{
                override fun run() {
                    if (view == null) return
                    // Gives a string such as "07,23,49,..." with ten entries, which viewCreated
                    // later splits on the same comma.
                    var ten = requireView().findViewById<TextView>(R.id.tv_first).text.toString() + "," +
                            requireView().findViewById<TextView>(R.id.tv_second).text.toString() + "," +
                            requireView().findViewById<TextView>(R.id.tv_third).text.toString() + "," +
                            requireView().findViewById<TextView>(R.id.tv_fourth).text.toString() + "," +
                            requireView().findViewById<TextView>(R.id.tv_fifth).text.toString() + "," +
                            requireView().findViewById<TextView>(R.id.tv_sixth).text.toString() + "," +
                            requireView().findViewById<TextView>(R.id.tv_seventh).text.toString() + "," +
                            requireView().findViewById<TextView>(R.id.tv_eight).text.toString() + "," +
                            requireView().findViewById<TextView>(R.id.tv_nine).text.toString() + "," +
                            requireView().findViewById<TextView>(R.id.tv_ten).text.toString()

                    // The number string and then the flag are stored; viewCreated checks the flag
                    // before reading the string.
                    BallUtils.putShakeNumber(ten)
                    BallUtils.putShakeFlag(true)

                    requireView().findViewById<TextView>(R.id.tv_tips).text = "已为您推荐10个特码，祝您好运！"
                }
            })
        }
    })


    /**
     * Pads 1..9 with a leading zero, so 7 becomes "07" while 12 stays "12"; 0 and negative values
     * fall into the first branch and are left unpadded.
     */
    fun transform(number:Int):String{
        return if (1 > number || 9 < number){
            number.toString()
        }else{
            "0" + number
        }
    }

    override fun onAccuracyChanged(sensor: Sensor?, accuracy: Int) {

    }

    override fun onSensorChanged(event: SensorEvent?) {
        if (isRock){
            return
        }
        // A null event gives a null type here, so the check fails and nothing happens.
        if (event?.sensor?.type == Sensor.TYPE_ACCELEROMETER) {
            val x = event?.values!![0]
            val y = event?.values!![1]
            val z = event?.values!![2]
            // Each axis is tested on its own against 18 m/s², about twice gravity, so a phone at
            // rest does not trigger; only positive readings are compared.
            if (x > 18 || y > 18 || z > 18) {
                requireView().findViewById<TextView>(R.id.tv_tips).visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.tv_tips).text = "正在随机获取号码..."
                // The tip is made visible and switched to the in-progress text before the thread
                // starts.
                rollThread.start()
                // Set right after starting, on the sensor callback's thread, so later events
                // return early.
                isRock = true
            }
        }
    }

    override fun viewCreated(savedInstanceState: Bundle?) {
        // The sensor manager must be set here before onStart registers the listener with it.
        sensorManager = context.getSystemService(Context.SENSOR_SERVICE) as SensorManager

        if (BallUtils.getShakeFlag()){
            isRock = true
            requireView().findViewById<TextView>(R.id.tv_tips).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.tv_tips).text = "已为您推荐10个特码，祝您好运！"
            // Expects at least ten comma-separated entries in the format rollThread writes; a
            // shorter list would make the index reads below fail.
            var list = BallUtils.getShakeNumber().split(",")
            requireView().findViewById<TextView>(R.id.tv_first).text = list[0]
            requireView().findViewById<TextView>(R.id.tv_second).text = list[1]
            requireView().findViewById<TextView>(R.id.tv_third).text = list[2]
            requireView().findViewById<TextView>(R.id.tv_fourth).text = list[3]
            requireView().findViewById<TextView>(R.id.tv_fifth).text =  list[4]
            requireView().findViewById<TextView>(R.id.tv_sixth).text = list[5]
            requireView().findViewById<TextView>(R.id.tv_seventh).text = list[6]
            requireView().findViewById<TextView>(R.id.tv_eight).text = list[7]
            requireView().findViewById<TextView>(R.id.tv_nine).text = list[8]
            requireView().findViewById<TextView>(R.id.tv_ten).text = list[9]
        }else{
            // INVISIBLE keeps the tip's layout space, so showing it later does not shift the other
            // views.
            requireView().findViewById<TextView>(R.id.tv_tips).visibility = View.INVISIBLE
            requireView().findViewById<TextView>(R.id.tv_tips).text = "正在随机获取号码..."
            isRock = false
        }
    }

    override fun onStart() {
        // Registering here and unregistering in onStop means shakes are detected only while the
        // fragment is started.
        sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_NORMAL)
        super.onStart()
    }

    override fun onStop() {
        super.onStop()
        sensorManager.unregisterListener(this)
    }

    /**
     * Supplies the layout that holds tv_tips and the ten number TextViews looked up above.
     */
    override fun getLayoutRES(): Int {
        return R.layout.fragemnt_rock
    }

}
