// The view properties that the Kotlin Android Extensions plugin (Gradle-only) generates for item_saved's ids.
package kotlinx.android.synthetic.main.item_saved.view

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import status.saver.whatsapp.statusvideo.statussaverforwhatsapps.R
import status.saver.whatsapp.statusvideo.statussaverforwhatsapps.widget.CheckableImageView

/**
 * Each property runs findViewById on the receiver every time it is read and caches nothing, so
 * code that binds a row should read it once into a local.
 */
val View.ivImage: ImageView get() = findViewById(R.id.ivImage)
val View.ivVideoOverlay: ImageView get() = findViewById(R.id.ivVideoOverlay)
/**
 * The declared type becomes findViewById's type argument, so a view of another class under this id
 * fails with a cast error when read.
 */
val View.civCheckbox: CheckableImageView get() = findViewById(R.id.civCheckbox)
val View.llActions: LinearLayout get() = findViewById(R.id.llActions)
val View.ivRepost: ImageView get() = findViewById(R.id.ivRepost)
val View.ivDelete: ImageView get() = findViewById(R.id.ivDelete)
val View.ivMore: ImageView get() = findViewById(R.id.ivMore)
