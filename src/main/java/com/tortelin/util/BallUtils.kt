/*
 * Colours a TextView by ball number and shows the number as a label, and wraps Hawk storage for
 * saved number strings, a period count and on/off flags. setBall stands alone; the get/put pairs
 * share only the Hawk store, so each getter returns what its matching put last wrote, or its
 * default.
 */
package com.tortelin.util

import android.widget.TextView
import com.tortelin.R
import com.orhanobut.hawk.Hawk

class BallUtils {

    companion object {

        /**
         * Each number from 1 to 49 matches exactly one colour branch; 0, negatives and numbers
         * above 49 match none, so the view keeps its previous background.
         */
        fun setBall(view: TextView, number: Int) {
            when (number) {
                in (1 .. 2), in (7 .. 8), in (12 .. 13), in (18 .. 19),
                in (23 .. 24), in (29 .. 30), in (34 .. 35), 40, 45, 46-> {
                    view.setBackgroundResource(R.mipmap.ic_red)
                }
                in(3 .. 4), in(9 .. 10), in(14 .. 15), 20, in(25 .. 26), 31,
                in(36 .. 37), in(41 .. 42), in(47 .. 48) -> {
                    view.setBackgroundResource(R.mipmap.ic_blue)
                }
                in(5 .. 6), 11, in(16 .. 17), in(21 .. 22), in(27 .. 28),
                in(32 .. 33), in(38 .. 39), in(43 .. 44), 49-> {
                    view.setBackgroundResource(R.mipmap.ic_green)
                }
            }

            // Pads only 1 to 9 with a leading zero, so 7 shows as "07" while 12, 0 and -3 show
            // unchanged.
            if (1 > number || 9 < number) {
                view.text = "$number"
            }else{
                view.text = "0$number"
            }
        }

        fun getShakeNumber(): String {
            // Hawk returns the given default when the key was never stored, so an unsaved number
            // reads as an empty string.
            return Hawk.get("shake_number", "")
        }

        fun putShakeNumber(value: String) {
            Hawk.put("shake_number", value)
        }

        fun getLoveNumber(): String {
            return Hawk.get("love_number", "")
        }

        fun putLoveNumber(value: String) {
            Hawk.put("love_number", value)
        }

        fun getFamilyNumber(): String {
            return Hawk.get("family_number", "")
        }

        fun putFamilyNumber(value: String) {
            Hawk.put("family_number", value)
        }

        fun getCarNumber(): String {
            return Hawk.get("car_number", "")
        }

        fun putCarNumber(value: String) {
            Hawk.put("car_number", value)
        }

        fun getBirthNumber(): String {
            return Hawk.get("birth_number", "")
        }

        fun putBirthNumber(value: String) {
            Hawk.put("birth_number", value)
        }

        /**
         * Reads 0 until putNper has stored a value.
         */
        fun getNper(): Int {
            return Hawk.get("nper", 0)
        }

        fun putNper(nper: Int) {
            Hawk.put("nper", nper)
        }

        /**
         * The shake flag is stored under "rock", a different key from "shake_number".
         */
        fun getShakeFlag(): Boolean {
            return Hawk.get("rock", false)
        }

        fun putShakeFlag(flag: Boolean) {
            Hawk.put("rock", flag)
        }

        fun getLoveFlag(): Boolean {
            return Hawk.get("love", false)
        }

        fun putLoveFlag(flag: Boolean) {
            Hawk.put("love", flag)
        }

        fun getFamilyFlag(): Boolean {
            return Hawk.get("family", false)
        }

        fun putFamilyFlag(flag: Boolean) {
            Hawk.put("family", flag)
        }

        fun getBirthFlag(): Boolean {
            return Hawk.get("birth", false)
        }

        fun putBirthFlag(flag: Boolean) {
            Hawk.put("birth", flag)
        }

        fun getCarFlag(): Boolean {
            return Hawk.get("car", false)
        }

        fun putCarFlag(flag: Boolean) {
            Hawk.put("car", flag)
        }

        /**
         * Writes false to the shake, love, family and birth flags; the car flag keeps its stored
         * value.
         */
        fun clearFlag() {
            putShakeFlag(false)
            putLoveFlag(false)
            putFamilyFlag(false)
            putBirthFlag(false)
        }
    }
}
