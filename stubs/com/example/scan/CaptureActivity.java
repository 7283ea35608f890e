/* Stand-in for the QR scanner under its second route (see ScannerActivity). */
package com.example.scan;

import com.alibaba.android.arouter.facade.annotation.Route;

@Route(path = "/scan/CaptureActivity")
public class CaptureActivity extends ScannerActivity {
}
