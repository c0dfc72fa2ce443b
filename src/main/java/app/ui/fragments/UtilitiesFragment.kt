/*
 * Lists the utilities in a recycler view and handles the adapter's callbacks. A tap opens
 * UtilityActivity with a fragment_type extra. A shortcut request pins a launcher shortcut to the
 * same activity, with from_launcher set as well. Pinning uses ShortcutManager on API 26 and above;
 * on older versions it sends the legacy install-shortcut broadcast carrying the intent, name and
 * icon. onCreateView creates the adapter before retrieveView attaches it, so both lateinit fields
 * are set by the time the root view is returned.
 */
package app.ui.fragments

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.pm.ShortcutInfo
import android.content.pm.ShortcutManager
import android.content.res.Resources
import android.graphics.Bitmap
import android.os.Build
import android.os.Bundle
import android.os.PersistableBundle
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.DrawableRes
import androidx.core.content.pm.ShortcutManagerCompat
import androidx.core.graphics.drawable.IconCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.RecyclerView
import app.ui.ViewIds
import app.ui.adapter.UtilityAdapter
import app.ui2.AppUtils
import com.galvilor.lightschool.R
import com.galvilor.lightschool.ui.activities.UtilityActivity
import app.extensions.setupRecyclerView

class UtilitiesFragment : Fragment(), UtilityAdapter.UtilityActionsListener {

    /**
     * Created in onCreateView with this fragment as listener, so click and shortcut callbacks from
     * the list arrive in onUtilityClick and onCreateShortcut.
     */
    lateinit var mUtilitiesAdapter: UtilityAdapter
    lateinit var recyclerView: RecyclerView

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        setHasOptionsMenu(true)

        val root = inflater.inflate(R.layout.recycler_view, container, false)
        // This must run before retrieveView, which reads mUtilitiesAdapter; reading a lateinit
        // field before it is assigned throws.
        mUtilitiesAdapter = UtilityAdapter(this)
        retrieveView(root)
        return root
    }

    /**
     * Values 0, 1 and 2 pick trigonometry, quadratic equation and number systems; any other value
     * throws while the label is chosen. Nothing happens when the fragment has no context.
     */
    override fun onCreateShortcut(fragmentType: Int) {
        context?.run {
            // When the launcher cannot pin shortcuts, the user gets a styled toast and no shortcut
            // is requested.
            if (ShortcutManagerCompat.isRequestPinShortcutSupported(this)) {
                val label = when (fragmentType) {
                    0 -> this@UtilitiesFragment.getString(R.string.trigonometry)
                    1 -> this@UtilitiesFragment.getString(R.string.quadratic_equation)
                    2 -> this@UtilitiesFragment.getString(R.string.number_systems_conversion)
                    else -> throw IllegalArgumentException("childType shouldn't be $fragmentType")
                }
                val icon = when (fragmentType) {
                    0 -> R.drawable.ic_trigonometry
                    1 -> R.drawable.ic_quadratic_equation
                    2 -> R.drawable.ic_number_systems
                    else -> return
                }
                val intent = Intent(this, UtilityActivity::class.java)
                intent.action = Intent.ACTION_VIEW
                // The extras mark the launch as coming from a shortcut and pick the utility, for
                // example fragment_type 1 for the quadratic equation screen.
                intent.putExtra("from_launcher", true)
                intent.putExtra("fragment_type", fragmentType)
                // With CLEAR_TOP, if UtilityActivity is already in the task, the activities above
                // it are closed instead of a new copy being stacked.
                intent.flags= Intent.FLAG_ACTIVITY_CLEAR_TOP
                // The id is the type as text ("0", "1" or "2"), so a repeated request for the same
                // utility uses the same shortcut id.
                val shortcutId = fragmentType.toString()

                // Pinned shortcut
                requestPinShortcut(this, shortcutId, label, icon, arrayOf(intent))
                // This toast is shown as soon as the request has been handed to the system.
                AppUtils.showInfoToast(this, R.string.shortcut_created)
            } else AppUtils.showStyledToast(this, R.string.shortcut_creating_not_supported)
        }
    }

    /**
     * Rejects an empty label or an empty intent array first. It then builds a ShortcutInfo on API
     * 26 and above, or falls back to the launcher broadcast when ShortcutManagerCompat reports
     * support. Below API 26 without support it does nothing.
     */
    private fun requestPinShortcut(
        context: Context,
        shortcutId: String,
        shortcutLabel: String,
        @DrawableRes iconRes: Int,
        intents: Array<Intent>
    ) {
        // The icon is built from a drawable resource, so its type is TYPE_RESOURCE.
        val icon = IconCompat.createWithResource(context, iconRes)
        if (TextUtils.isEmpty(shortcutLabel)) {
            throw IllegalArgumentException("Shortcut must have a non-empty label")
        } else if (intents.isEmpty()) {
            throw IllegalArgumentException("Shortcut must have an intent")
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val shortcutManager = context.getSystemService(ShortcutManager::class.java)
            // Build the pinned shortcut
            val builder = ShortcutInfo.Builder(context, shortcutId).setShortLabel(shortcutLabel).setIntents(intents)
            if (icon != null) builder.setIcon(icon.toIcon())
            if (!TextUtils.isEmpty(shortcutLabel)) builder.setLongLabel(shortcutLabel)
            if (!TextUtils.isEmpty(null)) builder.setDisabledMessage(null)
            builder.setRank(0)
            // From API 29 the long-lived flag is set on the builder; below that it is stored in
            // the extras under "extraLongLived".
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                builder.setLongLived(false)
            } else {
                val extras = PersistableBundle()
                extras.putBoolean("extraLongLived", false)
                builder.setExtras(extras)
            }
            // The callback IntentSender is null, so the app gets no notice when the user accepts
            // the pin.
            shortcutManager.requestPinShortcut(builder.build(), null)
        } else if (ShortcutManagerCompat.isRequestPinShortcutSupported(context)) {
            // The legacy broadcast can carry only one intent, so the last intent of the array is
            // used.
            val shortcutIntent = Intent("com.android.launcher.action.INSTALL_SHORTCUT")
            shortcutIntent
                .putExtra(Intent.EXTRA_SHORTCUT_INTENT, intents[intents.size - 1])
                .putExtra(Intent.EXTRA_SHORTCUT_NAME, shortcutLabel)
            icon?.run {
                // A resource icon is looked up again by its full name, as its id may have changed
                if (mType == IconCompat.TYPE_RESOURCE) {
                    // getResourceName gives "package:type/entry". For example,
                    // "pkg:drawable/ic_trigonometry" splits into package pkg, type drawable and
                    // entry ic_trigonometry.
                    val resName = context.resources.getResourceName(mInt1)
                    if (resName.contains(":")) {
                        val typeAndEntry = resName.split(":")[1]
                        val resType = typeAndEntry.split("/")[0]
                        val resEntry = typeAndEntry.split("/")[1]
                        val pkg = resName.split(":")[0]
                        var resources: Resources? = null
                        // Framework icons are resolved through system resources. Other packages go
                        // through PackageManager, and a missing package is only logged, which
                        // leaves resources null.
                        if ("android" == pkg) {
                            resources = Resources.getSystem()
                        } else {
                            val packageManager = context.packageManager
                            try {
                                val applicationInfo = packageManager.getApplicationInfo(pkg, PackageManager.GET_UNINSTALLED_PACKAGES)
                                if (applicationInfo != null) {
                                    resources = packageManager.getResourcesForApplication(applicationInfo)
                                }
                            } catch (e: PackageManager.NameNotFoundException) {
                                Log.e("IconCompat", String.format("Unable to find pkg=%s for icon", pkg), e)
                            }
                        }
                        // getIdentifier returns 0 when the entry is not found. mInt1 is rewritten
                        // only when the looked-up id differs.
                        val newId = resources!!.getIdentifier(resEntry, resType, pkg)
                        if (this.mInt1 != newId) {
                            Log.i("IconCompat", "Id has changed for $pkg/$resEntry")
                            this.mInt1 = newId
                        }
                    }
                }
                // Bitmap and adaptive bitmap icons go in EXTRA_SHORTCUT_ICON, a resource icon goes
                // in EXTRA_SHORTCUT_ICON_RESOURCE, and any other type throws.
                when (mType) {
                    IconCompat.TYPE_BITMAP -> {
                        val bitmap = this.bitmap
                        shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON, bitmap)
                    }
                    IconCompat.TYPE_RESOURCE -> {
                        try {
                            // A context for the icon's package lets ShortcutIconResource record
                            // that package and the resource name, so the launcher can load the
                            // icon itself.
                            val packageContext = context.createPackageContext(resPackage, 0)
                            shortcutIntent.putExtra(
                                Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
                                Intent.ShortcutIconResource.fromContext(packageContext, mInt1)
                            )
                        } catch (e: PackageManager.NameNotFoundException) {
                            throw IllegalArgumentException("Can't find package " + resPackage, e)
                        }
                    }
                    IconCompat.TYPE_ADAPTIVE_BITMAP -> {
                        shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON, bitmap)
                    }
                    else -> throw IllegalArgumentException("Icon type not supported for intent shortcuts")
                }
            }
            context.sendBroadcast(shortcutIntent)
        }
    }

    override fun onUtilityClick(position: Int) {
        // Clicks that arrive while the fragment is not resumed start nothing.
        if (lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) {
            val intent = Intent(context, UtilityActivity::class.java)
            // Positions 0 to 2 are passed on unchanged as the utility type; any other position
            // throws.
            intent.putExtra("fragment_type", when (position) {
                0 -> 0
                1 -> 1
                2 -> 2
                else -> throw IllegalArgumentException("Incorrect pos: $position")
            })
            startActivity(intent)
            activity?.run {
                // Called right after startActivity, so the new screen slides in from the right and
                // this one leaves to the left.
                overridePendingTransition(R.anim.right_in, R.anim.left_out)
            }
        }
    }

    private fun retrieveView(rootView: View) {
        recyclerView = rootView.findViewById(ViewIds.recyclerView)
        // The list's own size does not depend on its items, so RecyclerView can skip a full
        // relayout when items change.
        recyclerView.setHasFixedSize(true)
        // The layout manager and the touch callback keep their defaults
        recyclerView.setupRecyclerView(adapter = mUtilitiesAdapter)
    }
}
