package si.ixveno.pohod.about

import android.content.ActivityNotFoundException
import android.content.Intent
import android.graphics.Typeface
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.MenuItem
import android.widget.HorizontalScrollView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.squareup.picasso.Picasso

import si.ixveno.pohod.R
import si.ixveno.pohod.base.BaseActivity
import si.ixveno.pohod.models.AboutInfo
import si.ixveno.pohod.repository.ApiRequest

/**
 * Lists sponsors from ApiRequest.about, with one titled section per tipOpis and the sponsors of
 * that type in a horizontally scrolling pair of columns.
 */
class AboutActivity : BaseActivity() {
    override fun getLayoutResource(): Int = R.layout.activity_about   // nastavmo layout


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        title = "" //nastavmo ime ekrana
        setBackButton()
        val sectionContainer = findViewById<LinearLayout>(R.id.section_container)

        val activity = this



        // Views are built inside runOnUiThread because the success callback may arrive off the
        // main thread. A failure is only logged, so the screen stays empty.
        ApiRequest.about(
            context = this,
            listener = { sponsors ->
                // Group all sponsors by tipOpis
                val sponsorsByType = sponsors.groupBy { it.tipOpis }

                // Update UI on the main thread
                activity.runOnUiThread {
                    // groupBy keeps the order in which each tipOpis first appears, so sections
                    // follow the server order, and so do the sponsors within a section.
                    for ((tipOpis, sponsorList) in sponsorsByType) {
                        // Add the section title for this tipOpis
                        val sectionTitle = TextView(activity).apply {
                            text = tipOpis
                            textSize = 24f
                            setTypeface(null, Typeface.BOLD)
                            setTextColor(ContextCompat.getColor(context, R.color.black))
                        }
                        sectionContainer.addView(sectionTitle)

                        // Create a horizontal scroll view for all sponsors of this type
                        val horizontalScrollView = HorizontalScrollView(activity).apply {
                            layoutParams = LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.MATCH_PARENT,
                                LinearLayout.LayoutParams.WRAP_CONTENT
                            )
                        }

                        // Create a LinearLayout to hold vertical columns of sponsors
                        val horizontalContainer = LinearLayout(activity).apply {
                            orientation = LinearLayout.HORIZONTAL
                            layoutParams = LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.WRAP_CONTENT,
                                LinearLayout.LayoutParams.WRAP_CONTENT
                            )
                        }

                        // Create two vertical LinearLayouts (columns)
                        val columnCount = 2
                        // Sponsors fill the columns in a zigzag: indices 0, 2, 4 go to column 0
                        // and indices 1, 3 go to column 1, so five sponsors split 3 and 2.
                        val columns = List(columnCount) {
                            LinearLayout(activity).apply {
                                orientation = LinearLayout.VERTICAL
                                layoutParams = LinearLayout.LayoutParams(
                                    LinearLayout.LayoutParams.WRAP_CONTENT,
                                    LinearLayout.LayoutParams.WRAP_CONTENT
                                )
                            }
                        }
                        // Add columns to the horizontal container
                        columns.forEach { horizontalContainer.addView(it) }

                        // Add sponsor images to columns in a zigzag pattern
                        sponsorList.forEachIndexed { index, sponsor: AboutInfo ->
                            val columnIndex = index % columnCount // Alternate between column 0 and 1
                            val image = ImageView(activity).apply {
                                val scale = resources.displayMetrics.density // Scale for density-independent pixels
                                // sirina and visina are treated as dp, so 100 at density 2.0
                                // becomes 200 px, truncated by toInt. The margins below are raw
                                // pixels and are not scaled.
                                val width = (sponsor.sirina * scale).toInt()
                                val height = (sponsor.visina * scale).toInt()
                                layoutParams = LinearLayout.LayoutParams(width, height)
                                    .apply {
                                        // Add margins around each sponsor image
                                        setMargins(8, 8, 8, 64)
                                    }
                                adjustViewBounds = true
                                scaleType = ImageView.ScaleType.FIT_CENTER
                                // Open the sponsor link on click
                                setOnClickListener {
                                    // The povezava value is opened as a URI by whatever app
                                    // handles ACTION_VIEW; with none, the tap does nothing.
                                    val intent = Intent(Intent.ACTION_VIEW, Uri.parse(sponsor.povezava))
                                    try {
                                        activity.startActivity(intent)
                                    } catch (e: ActivityNotFoundException) {
                                    }
                                }
                                // Picasso loads the image asynchronously into this view, sized by
                                // the fixed layout params set above.
                                Picasso.get().load(sponsor.slika).into(this)
                            }
                            columns[columnIndex].addView(image) // Add the image to the correct column
                        }

                        // Add the horizontal container to the horizontal scroll view
                        horizontalScrollView.addView(horizontalContainer)

                        // Add the horizontal scroll view to the main container
                        sectionContainer.addView(horizontalScrollView)
                    }
                }
            },
            errorListener = {
                Log.e("AboutActivity", "Error fetching sponsor data", it)
            }
        )

    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The toolbar up arrow acts as back, and the item is still passed on to super.
        if (item.itemId == android.R.id.home) onBackPressed()
        return super.onOptionsItemSelected(item)
    }

}
