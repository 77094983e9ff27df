/*
 * Shows the scrips of one named profile as a list the user can reorder by long-press drag and
 * delete by swiping, then saves the new order. onViewCreated reads the profile name and calls
 * binds. binds loads the profile's TagData list from AppConstants.profilelist and builds a
 * parallel list of display strings for EditProfileAdapter. Moves and removals are applied to both
 * lists at matching positions, so index i in each refers to the same scrip.
 * SimpleItemTouchHelperCallBack turns gestures into adapter calls, and saveScripOrder serializes
 * the tag list in its current order and passes it to ProfileViewModel.
 */
package com.tortanix.android.ui.main.profile

import android.app.AlertDialog
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import com.android.rhine.adapter.AutoDisposeViewHolder
import com.android.rhine.base.view.fragment.BaseFragment
import com.tortanix.android.R
import com.tortanix.android.common.AppConstants
import com.tortanix.android.common.TagData
import com.tortanix.android.utils.Utilities
import java.util.ArrayList
import java.util.Collections
import org.kodein.di.Kodein
import org.kodein.di.generic.instance

class EditProfileFragment : BaseFragment() {

    override val layoutId: Int
        get() = R.layout.fragment_edit_profile

    /**
     * The DI container extends the parent's and adds profileKodeinModule; mViewModel is resolved
     * from it on first use.
     */
    override val kodein: Kodein by Kodein.lazy {
        extend(parentKodein)
        import(profileKodeinModule)
    }
    private val mViewModel: ProfileViewModel by instance()

    lateinit var mAdapter: EditProfileAdapter
    /**
     * Holds the TagData behind each row, parallel to the adapter's items; delete and save read it
     * by position.
     */
    lateinit var m_currentProfileTagData: ArrayList<TagData>
    /**
     * Count taken when binds runs; later deletions do not change it.
     */
    var m_nCurrentProfileSize = 0
    lateinit var profileName: String
    /**
     * Only "hi" selects Hindi descriptions in binds; with this default the English description is
     * shown.
     */
    var language: String = "en"

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // profileName must be set before binds, which looks the profile up by it; a missing
        // arguments bundle throws here.
        profileName = arguments!!.get("profile").toString()
        binds()
        requireView()
            .findViewById<Button>(R.id.btnSave)
            .setBackgroundColor(Color.parseColor("#455a64"))
        val toolbar = view.findViewById<Toolbar>(com.tortanix.android.R.id.toolbar)
        toolbar.setNavigationIcon(R.drawable.back_button)
        // Back navigation pops this fragment off the activity's back stack.
        toolbar.setNavigationOnClickListener {
            activity!!.supportFragmentManager.popBackStack()
        }
        requireView().findViewById<Button>(R.id.btnSave)
            .setOnClickListener {
                saveScripOrder()
            }
    }

    inner class EditProfileAdapter(val items: ArrayList<String>) :
        RecyclerView.Adapter<EditProfileAdapter.EditProfileViewHolder>(),
        ItemTouchHelperAdapter {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): EditProfileViewHolder {
            val itemView = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_profile_scrip, parent, false)
            return EditProfileViewHolder(itemView)
        }

        override fun getItemCount() = items.size

        override fun onBindViewHolder(holder: EditProfileViewHolder, position: Int) {
            holder.scripItem.text = items[position].toString()
        }

        inner class EditProfileViewHolder(view: View) :
            AutoDisposeViewHolder(view) {
            val scripItem: TextView = view.findViewById(R.id.scripItem)
        }

        /**
         * Moves the item one step at a time with adjacent swaps, so every item between the two
         * positions shifts by one. For example, moving 0 to 2 in [A,B,C] swaps 0 and 1 to give
         * [B,A,C], then 1 and 2 to give [B,C,A]. The branches that swap an index with itself leave
         * the list unchanged.
         */
        override fun onItemMove(fromPosition: Int, toPosition: Int): Boolean {
            if (fromPosition < toPosition) {
                for (i in fromPosition until toPosition) {
                    if (i + 1 < items.size) {
                        Collections.swap(items, i, i + 1)
                    } else {
                        Collections.swap(items, i, i)
                    }
                }
            } else {
                for (i in fromPosition downTo toPosition + 1) {
                    if (i != 0) {
                        Collections.swap(items, i, i - 1)
                    } else {
                        Collections.swap(items, i, i)
                    }
                }
            }
            notifyItemMoved(fromPosition, toPosition)
            return true
        }

        /**
         * Removes the same index from the display strings and the tag list so the two stay
         * aligned.
         */
        override fun onItemDismiss(position: Int) {
            items.removeAt(position)
            m_currentProfileTagData.removeAt(position)
            notifyItemRemoved(position);
        }

        /**
         * Rebinding the row redraws it in place after a swipe that was not confirmed.
         */
        override fun onItemRestored(itemPosition: Int) {
            notifyItemChanged(itemPosition)
        }
    }

    inner class SimpleItemTouchHelperCallBack(var adapter: ItemTouchHelperAdapter) :
        ItemTouchHelper.Callback() {
        override fun isLongPressDragEnabled() = true
        override fun isItemViewSwipeEnabled() = true

        /**
         * Rows can be dragged vertically and swiped toward either horizontal edge.
         */
        override fun getMovementFlags(
            recyclerView: RecyclerView,
            viewHolder: RecyclerView.ViewHolder
        ): Int {
            val dragFlags = ItemTouchHelper.UP or ItemTouchHelper.DOWN
            val swipeFlags = ItemTouchHelper.START or ItemTouchHelper.END
            return makeMovementFlags(dragFlags, swipeFlags)
        }

        override fun onMove(
            recyclerView: RecyclerView,
            viewHolder: RecyclerView.ViewHolder,
            target: RecyclerView.ViewHolder
        ): Boolean {
            // The tag list is reordered right after the display list so the order saved later
            // matches what the user sees.
            adapter.onItemMove(viewHolder.adapterPosition, target.adapterPosition)
            val tag = m_currentProfileTagData.get(viewHolder.adapterPosition)
            m_currentProfileTagData.removeAt(viewHolder.adapterPosition)
            m_currentProfileTagData.add(target.adapterPosition,tag);
            return true
        }

        override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
            // The delete is not applied at swipe time; the row is removed only after the user
            // confirms. The tag is read before the dialog so the delete call has its segment,
            // instrument and key.
            val builder = AlertDialog.Builder(context)
            val tag = m_currentProfileTagData.get(viewHolder.adapterPosition)
            with(builder)
            {
                setMessage("Do you want to delete scrip ?")
                setPositiveButton("Delete") { _, _ ->
                    AppConstants.callingActivity = "DELETE_SCRIP"
                    AppConstants.chkremoveflag = true
                    // Removes the row locally first, then asks the view model to delete the scrip
                    // using the tag captured when the swipe began.
                    adapter.onItemDismiss(viewHolder.adapterPosition)
                    mViewModel.deleteScrip(
                        tag.iSegmentId.toString(),
                        tag.iInstrumentId.toString(),
                        profileName,
                        tag.strKeyOfData!!
                    )
                }
                // Both Cancel and dismissing the dialog put the swiped row back.
                setNegativeButton("Cancel") { _, _ ->
                    adapter.onItemRestored(viewHolder.adapterPosition)
                }
                setOnCancelListener {
                    adapter.onItemRestored(viewHolder.adapterPosition)
                }

                show()
            }
        }
    }

    interface ItemTouchHelperAdapter {
        fun onItemMove(fromPosition: Int, toPosition: Int): Boolean
        fun onItemDismiss(position: Int)
        fun onItemRestored(position: Int)
    }

    /**
     * Needs the view to exist, since it looks up lstProfile. Removestar replaces a description
     * only when it returns non-null; otherwise the text is kept as it is. Attaching the
     * ItemTouchHelper routes drag and swipe gestures to SimpleItemTouchHelperCallBack.
     */
    fun binds() {
        val infos = AppConstants.profilelist.getProfileDatafromName(profileName)
        m_currentProfileTagData = infos.getTagData()
        m_nCurrentProfileSize = m_currentProfileTagData.size
        val profilelist = ArrayList<String>(m_nCurrentProfileSize)
        (0 until m_nCurrentProfileSize).forEach { i ->
            val desc = m_currentProfileTagData[i].strScripDescHindi
            if (language.equals("hi") && desc != null) {
                profilelist.add(desc)
            } else {
                profilelist.add(m_currentProfileTagData[i].strScripDesc)
            }

            if (Utilities.Removestar(profilelist[i]) != null) {
                profilelist[i] = Utilities.Removestar(profilelist[i])
            }
        }
        mAdapter = EditProfileAdapter(profilelist)
        requireView().findViewById<RecyclerView>(R.id.lstProfile)
            .adapter = mAdapter
        val simpleItemTouchHelperCallBack = SimpleItemTouchHelperCallBack(mAdapter)
        val itemTouchHelper = ItemTouchHelper(simpleItemTouchHelperCallBack)
        itemTouchHelper.attachToRecyclerView(requireView().findViewById<RecyclerView>(R.id.lstProfile))
    }

    /**
     * Example: tags (1, 22, "A") and (2, 33, "B") build "1^22^A$2^33^B$", and the trailing
     * separator is cut to give "1^22^A$2^33^B". An empty profile gives an empty string.
     */
    private fun saveScripOrder() {
        // Each scrip is written as segment^instrument^key, entries separated by '$'
        val stbProfileDesc = StringBuffer()
        val nSize = m_currentProfileTagData.size
        for (i in 0 until nSize) {
            val objPCD: TagData = m_currentProfileTagData.get(i)
            stbProfileDesc.append(objPCD.iSegmentId)
            stbProfileDesc.append("^")
            stbProfileDesc.append(objPCD.iInstrumentId)
            stbProfileDesc.append("^")
            stbProfileDesc.append(objPCD.strKeyOfData)
            stbProfileDesc.append("$")
        }
        var strProfileData =
            stbProfileDesc.toString()
        if (strProfileData.endsWith("$")) {
            val nLength =
                strProfileData.length
            strProfileData = strProfileData.substring(0, nLength - 1)
        }
        AppConstants.callingActivity = "EDIT_PROFILE"
        mViewModel.saveProfile(profileName, strProfileData)


        // Observers from earlier clicks are removed first, so repeated saves do not stack
        // observers that would each show their own toast.
        mViewModel.profileList.removeObservers(this)
        mViewModel.profileList.observe(this, Observer {

            println(it)

            Toast.makeText(context, it, Toast.LENGTH_SHORT).show()
        })
    }
}
