package com.solrevia.wawa.fragment;

final class SelectionCountListener implements NewMyWaWaFragment.SelectionListener {

    private final NewMyWaWaFragment fragment;

    SelectionCountListener(NewMyWaWaFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onCountChanged(int count) {
        fragment.selectAllCheckBox.setText("已选" + "(" + count + ")");
        if (count > 0) {
            fragment.selectAllCheckBox.setChecked(true);
            fragment.sendButton.setEnabled(true);
        } else {
            fragment.selectAllCheckBox.setChecked(false);
            fragment.sendButton.setEnabled(false);
        }
    }
}
