// Stands in for Anko's imageResource and textResource properties (org.jetbrains.anko,
// anko-commons), which no registry here serves.
package org.jetbrains.anko

import android.widget.ImageView
import android.widget.TextView

/**
 * Write-only: the view doesn't keep the resource id, so reading throws. Setting 0 clears the
 * image.
 */
var ImageView.imageResource: Int
    get() = throw UnsupportedOperationException("imageResource can only be set")
    set(value) = setImageResource(value)

/**
 * Write-only: the view doesn't keep the resource id, so reading throws.
 */
var TextView.textResource: Int
    get() = throw UnsupportedOperationException("textResource can only be set")
    set(value) = setText(value)
