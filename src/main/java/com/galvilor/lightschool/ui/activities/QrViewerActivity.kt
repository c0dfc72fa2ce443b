/*
 * Draws the "TextExtra" string as a square QR code whose side is 70% of the screen width. ZXing
 * encodes the text into a bit matrix, the code copies it row by row into a flat array of ARGB
 * pixels, and then writes that array into a Bitmap shown in the image view. If encoding fails, the
 * error is logged and a toast is shown, and the image stays empty.
 */
package com.galvilor.lightschool.ui.activities

import android.graphics.Bitmap
import android.graphics.Color
import android.os.Bundle
import android.widget.ImageView
import app.extensions.applyColorTheme
import app.ui.ViewIds
import app.ui.activity.BaseActivity
import app.ui2.AppUtils
import com.galvilor.lightschool.R
import com.google.zxing.BarcodeFormat
import com.google.zxing.MultiFormatWriter
import com.google.zxing.WriterException

class QrViewerActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        applyColorTheme()
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_qr_viewer)
        title = ""

        val displayWidth = resources.displayMetrics.widthPixels.toDouble()
        // For example, a screen 1080 px wide gives a side of 756 px.
        val width = (displayWidth * 0.7).toInt()

        try {
            val bitMatrix = MultiFormatWriter().encode(intent.getStringExtra("TextExtra"), BarcodeFormat.QR_CODE, width, width, null)
            val bitMatrixWidth = bitMatrix.width
            val bitMatrixHeight = bitMatrix.height
            val pixels = IntArray(bitMatrixWidth * bitMatrixHeight)
            for (y in 0 until bitMatrixHeight) {
                // Index of the first pixel of row y in the flat array; with a width of 756, row 2
                // starts at 1512.
                val offset = y * bitMatrixWidth

                for (x in 0 until bitMatrixWidth) {
                    // Set bits become opaque black, the rest opaque white.
                    pixels[offset + x] = if (bitMatrix.get(x, y)) Color.BLACK else Color.WHITE
                }
            }

            val bitmap = Bitmap.createBitmap(bitMatrixWidth, bitMatrixHeight, Bitmap.Config.ARGB_8888)
            // The stride equals the matrix width because the rows are packed one after another
            // with no padding.
            bitmap.setPixels(pixels, 0, bitMatrixWidth, 0, 0, bitMatrixWidth, bitMatrixHeight)
            findViewById<ImageView>(ViewIds.imageViewQr).setImageBitmap(bitmap)
        } catch (e: WriterException) {
            e.printStackTrace()
            // The text could not be encoded, e.g. it is too long for a QR code.
            AppUtils.showStyledToast(this, R.string.message_error_undefined)
        }
    }
}
