// Stand-in for WheelView's WheelView (used only for its DividerType; not served by any registry).
package com.contrarywind.view;

public class WheelView {
    public enum DividerType { WRAP }

}
