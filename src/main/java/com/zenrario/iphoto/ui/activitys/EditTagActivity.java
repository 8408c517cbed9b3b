/*
 * Screen for editing the tags of a post. bindEvenListener installs the toolbar, then fills the
 * TagGroup from TagsManager's saved tags. The save item, the up button and back all go through
 * onSave, which commits any half-typed tag, writes the group's tags to TagsManager and closes the
 * screen. There is no way to leave without saving.
 */
package com.zenrario.iphoto.ui.activitys;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;

import com.zenrario.iphoto.R;
import com.zenrario.iphoto.ui.base.BaseFrameActivity;
import com.zenrario.iphoto.ui.delegate.EditTagDelegate;
import com.zenrario.iphoto.util.TagsManager;

import me.gujun.android.taggroup.TagGroup;

/**
 * Edits the tags of the post being written. They are kept in TagsManager, where
 * CreatedActivity.onResume reads them back.
 */
public class EditTagActivity extends BaseFrameActivity<EditTagDelegate> {

    private TagGroup mTagGroup;
    private TagsManager mTagsManager;

    @Override
    protected void bindEvenListener(Bundle savedInstanceState) {
        super.bindEvenListener(savedInstanceState);
        // The toolbar comes from the delegate's inflated layout and must exist, or
        // getSupportActionBar below would be null.
        setSupportActionBar((Toolbar) viewDelegate.getRootView().findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        mTagGroup = (TagGroup) viewDelegate.getRootView().findViewById(R.id.tag_group);
        mTagsManager = TagsManager.getInstance(getApplicationContext());
        // When TagsManager holds no tags, the group starts empty.
        String[] tags = mTagsManager.getTags();
        if (null != tags)
            mTagGroup.setTags(tags);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The me_toolbar menu supplies the action_save item that is handled below.
        getMenuInflater().inflate(R.menu.me_toolbar, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Save, up and back all keep the tags and close the screen.
        if (item.getItemId() == R.id.action_save || item.getItemId() == android.R.id.home) {
            onSave();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Does not call super, so back never closes the screen without writing the tags.
        onSave();
    }

    private void onSave() {
        // A tag still being typed counts as entered.
        mTagGroup.submitTag();
        mTagsManager.updateTags(mTagGroup.getTags());
        // Plays a return transition if one was set up; otherwise this simply finishes the
        // activity.
        supportFinishAfterTransition();
    }

    @Override
    protected Class<EditTagDelegate> getDelegateClass() {
        return EditTagDelegate.class;
    }
}
