/*
 * Moves a floating action button up by 48 dp, or back to rest, using one short linear translation
 * with shared timing.
 */
package app.ui2

import android.view.animation.LinearInterpolator
import app.extensions.dpToPx
import com.google.android.material.floatingactionbutton.FloatingActionButton

object FabAnimations {
   private const val FAB_ANIM_DURATION = 180L

   /**
    * One interpolator instance is shared by both animations.
    */
   val interpolator = LinearInterpolator()

   fun raiseUp(button: FloatingActionButton){
      button
         .animate()
         .setDuration(FAB_ANIM_DURATION)
         .translationY(-dpToPx(48).toFloat())
         .setInterpolator(interpolator)
         .start()
   }

   fun returnToInitialPosition(button: FloatingActionButton){
      button
         .animate()
         .setDuration(FAB_ANIM_DURATION)
         .translationY(0f)
         .setInterpolator(interpolator)
         .start()
   }
}
