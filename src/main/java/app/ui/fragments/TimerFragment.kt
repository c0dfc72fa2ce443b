package app.ui.fragments

import android.content.Intent
import android.content.res.Configuration
import android.content.res.Resources
import android.os.Bundle
import android.os.CountDownTimer
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import app.ui.ViewIds
import app.extensions.hide
import app.extensions.show
import app.schedule.BEFORE_START
import app.schedule.BellStatusChecker
import app.schedule.ERROR_BELLS
import app.schedule.LESSONS
import app.schedule.NOT_SCHOOL_DAY
import app.schedule.NO_BELLS
import app.schedule.NO_LESSONS_TODAY
import com.galvilor.lightschool.LightSchool
import com.galvilor.lightschool.R
import com.galvilor.lightschool.ui.activities.BellsActivity

/**
 * Counts down to the next bell. The "TimerIsDetail" preference (default true) switches between
 * per-lesson status and whole-day status.
 */
class TimerFragment : Fragment() {

    private lateinit var timeDao: BellStatusChecker
    private lateinit var infoTextView: TextView
    private lateinit var countDownTextView: TextView
    private var bottomImageView: ImageView? = null

    private lateinit var shakeAnimation: Animation
    private lateinit var shakeUpAnimation: Animation
    private var countDownTimer: CountDownTimer? = null

    /**
     * The timer is cancelled here and rebuilt in onResume. This stops ticks from touching views
     * off screen and keeps a second timer from starting on return.
     */
    override fun onPause() {
        super.onPause()
        // stopping countdown
        countDownTimer?.cancel()
        countDownTimer = null
    }

    override fun onResume() {
        super.onResume()
        updateTimerView()
    }

    private val countDownView
        get() = countDownTextView

    /**
     * updateStatus shows any end or error message and returns true. In that case no countdown is
     * started.
     */
    private fun updateTimerView() {

        val isTimerDetail = LightSchool.getPreferences().getBoolean("TimerIsDetail", true)

        if (isTimerDetail) {
            val status = timeDao.getLessonStatus()
            val finished = updateStatus(status)
            if (finished) return

            val lesson = (" " + status.lessonIndex + " " + getString(R.string.lesson_you) +
                    " (" + status.lessonName + ") " + getString(R.string.remained))
            // Codes other than BEFORE_START and LESSONS leave the info text as it was, but the
            // countdown still starts.
            when (status.code) {
                // before the lesson starts
                BEFORE_START -> infoTextView.text = getString(R.string.before_start) + lesson
                // before the lesson ends
                LESSONS -> infoTextView.text = getString(R.string.before_end) + lesson
            }

            startCountDown(status.millis)

        // if not lesson status version
        } else {
            val generalStatus = timeDao.getStatus()
            val finished = updateStatus(generalStatus )
            if (finished) return

            when (generalStatus.code) {
                // before studying starts
                BEFORE_START -> (
                        " 1 " + getString(R.string.lesson_you) + " " + getString(R.string.remained)).also { infoTextView.text = getString(R.string.before_start) + it }

                // before studying ends
                LESSONS -> infoTextView.text =
                    getString(R.string.to_the_end_of_studying)
            }

            startCountDown(generalStatus.millis)
        }
    }

    /**
     * Returns true when there is nothing to count down. NO_BELLS, NO_LESSONS_TODAY and
     * NOT_SCHOOL_DAY are checked before isFinished, so their messages win even when studying is
     * finished. ERROR_BELLS is shown only when studying is not finished.
     */
    private fun updateStatus(status: BellStatusChecker.StatusResult): Boolean {

        var finished = true

        when {

            // EXCEPTIONS
            status.code == NO_BELLS -> infoTextView.text = getString(R.string.setup_bells_schedule)
            status.code == NO_LESSONS_TODAY -> infoTextView.text = getString(R.string.you_have_no_lessons_today)
            status.code == NOT_SCHOOL_DAY -> infoTextView.text = getString(R.string.non_school_day_timer_message)

            // STUDYING FINISHED
            status.isFinished -> infoTextView.text = getString(R.string.completed_studies)

            status.code == ERROR_BELLS -> infoTextView.text = getString(R.string.incorrect_bells_schedule)

            else -> finished = false
        }

        if (finished) {
            // studying finished or exception occurred
            bottomImageView?.setImageResource(R.drawable.city)
            countDownView.hide()

        } else {
            bottomImageView?.setImageResource(R.drawable.school)
            countDownView.show()
        }

        return finished
    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {

        // on-click menu
        setHasOptionsMenu(true)

        // inflating layout
        val view = inflater.inflate(R.layout.fragment_time, container, false)

        // initializing views
        infoTextView = view.findViewById(ViewIds.textViewInfo)
        countDownTextView = view.findViewById(ViewIds.textViewCountDown)
        bottomImageView = view.findViewById(ViewIds.bottomImage)


        // initializing animation
        shakeAnimation = AnimationUtils.loadAnimation(context!!, R.anim.timer_shake)
        shakeUpAnimation = AnimationUtils.loadAnimation(context!!, R.anim.timer_shake_up)
        // When a countdown ends, the text shows "0:00:00". Once the animation ends, the status is
        // read again, which starts the countdown to the next bell.
        shakeUpAnimation.setAnimationListener(object : Animation.AnimationListener {

            override fun onAnimationStart(animation: Animation?) {
                countDownView.text = "0:00:00"
            }

            override fun onAnimationEnd(animation: Animation?) {
                // update view
                updateTimerView()
            }

            override fun onAnimationRepeat(animation: Animation?) {}
        })


        // configure view for landscape mode
        val activity = this.activity!!
        // This reads the system configuration, not the activity's. isInMultiWindowMode exists only
        // from API 24 (N), hence the version check.
        val orientation = Resources.getSystem().configuration.orientation
        if (
            orientation == Configuration.ORIENTATION_LANDSCAPE ||
            (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N &&
                    activity.isInMultiWindowMode)) {
            bottomImageView?.hide()
        }

        //initializing dao
        timeDao = BellStatusChecker(context!!.applicationContext)


        // return
        return view
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.menu_time, menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {

        return when (item.itemId) {

            // starting bell activity
            R.id.item_edit -> {
                val activity = this.activity!!
                // Bell changes made there are picked up by onResume when the user comes back.
                activity.startActivity(Intent(activity, BellsActivity::class.java))
                true
            }

            // switching timer mode
            R.id.item_change_mode -> {
                // changing shared preferences value
                LightSchool.getPreferences().edit().putBoolean(
                    "TimerIsDetail",
                    !LightSchool.getPreferences().getBoolean("TimerIsDetail", true)
                ).apply()

                // resetting countdown timer
                countDownTimer?.cancel()
                countDownTimer = null
                // updating ui
                updateTimerView()

                true// return
            }

            else -> false
        }

    }


    /**
     * This method will start a new timer countdown
     */
    private fun startCountDown(millis: Long) {
        // Any running timer is cancelled before it is replaced. Ticks come every 1000 ms.
        countDownTimer?.cancel()
        countDownTimer = object : CountDownTimer(millis, 1000) {
            override fun onTick(millisUntilFinished: Long) {

                // needed for time formatting
                val millisInHour = 3600000
                val millisInMin = 60000

                // getting numbers as a string, which will be nice to format
                val strHours = (millisUntilFinished / millisInHour).toString()
                val strMinutes = (millisUntilFinished % millisInHour / millisInMin).toString()
                val strSeconds = (
                        millisUntilFinished % millisInHour % millisInMin / 1000
                        ).toString()

                // adding 0 before the number, if it has a single digit
                val paddedMinutes = if (strMinutes.length == 1) "0$strMinutes" else strMinutes
                val paddedSeconds = if (strSeconds.length == 1) "0$strSeconds" else strSeconds

                // adding hours:minutes:seconds
                val commonTime = "$strHours:$paddedMinutes:$paddedSeconds"


                // updating countdown text view
                countDownView.also {
                    // The shake replays on every tick.
                    it.startAnimation(shakeAnimation)
                    it.text = commonTime
                }
            }

            override fun onFinish() {
                countDownView.startAnimation(shakeUpAnimation)
            }
        }.also { it.start() } // starting countdown
    }
}
