/*
 * Callback that MenuItemClickListener invokes with the clicked item's itemId.
 */
package app.dialog2

interface OnItemSelectedListener {
    fun onItemSelected(itemId: Int)
}
