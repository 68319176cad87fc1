// Stand-in for the Tencent QQ SDK's UiError (not served by any registry).
package com.tencent.tauth;

public class UiError {
    public String errorDetail;

    public UiError(String errorDetail) { this.errorDetail = errorDetail; }
}
