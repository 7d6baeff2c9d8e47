/*
 * Keeps the NewMyWaWaFragment's selection label, checkbox and send button in step with the latest
 * selected count.
 */
package com.solrevia.wawa.fragment;

final class SelectionCountListener implements NewMyWaWaFragment.SelectionListener {

    private final NewMyWaWaFragment fragment;

    SelectionCountListener(NewMyWaWaFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onCountChanged(int count) {
        // For example, a count of 3 shows "已选(3)". Any count above zero checks the box and enables
        // sending, while zero or less does the opposite.
        fragment.selectedCountCheckBox.setText("已选" + "(" + count + ")");
        if (count > 0) {
            fragment.selectedCountCheckBox.setChecked(true);
            fragment.sendButton.setEnabled(true);
        } else {
            fragment.selectedCountCheckBox.setChecked(false);
            fragment.sendButton.setEnabled(false);
        }
    }
}
