// Stand-in for MPAndroidChart 3.1.0's Highlight (not served by any registry).
package com.github.mikephil.charting.highlight;

public class Highlight {
}
