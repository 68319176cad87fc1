// Stand-in for Anko's TextView.textColor extension (Anko is not served by any registry).
package org.jetbrains.anko

import android.widget.TextView

var TextView.textColor: Int
    get() = currentTextColor
    set(v) = setTextColor(v)
