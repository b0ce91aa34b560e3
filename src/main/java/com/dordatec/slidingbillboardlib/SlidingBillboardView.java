/*
 * Wraps a single TextView in a FrameLayout so layouts can place it as a billboard while callers
 * keep using the TextView API. Each constructor inflates a layout resource into this view, looks
 * up a text view and a horizontal scroll view by id, and keeps both in fields. Every public method
 * after that forwards its arguments unchanged to the text view and returns its result. None of
 * them adds state or checks, so behaviour, exceptions and null handling all come from TextView.
 * Because each forwarder reads the field, init must have finished before any of them is called.
 */
package com.dordatec.slidingbillboardlib;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Layout;
import android.text.Spannable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.KeyListener;
import android.text.method.MovementMethod;
import android.text.method.TransformationMethod;
import android.text.style.URLSpan;
import android.util.AttributeSet;
import android.view.ActionMode;
import android.view.ViewDebug;
import android.view.inputmethod.CompletionInfo;
import android.view.inputmethod.CorrectionInfo;
import android.view.inputmethod.ExtractedText;
import android.view.inputmethod.ExtractedTextRequest;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.Scroller;
import android.widget.TextView;

import java.io.IOException;
import java.util.Locale;

import org.xmlpull.v1.XmlPullParserException;

import com.ValvoRo.R;

/**
 * Layout that hosts a TextView inside a horizontal scroll view and forwards the TextView API to it
 */
public class SlidingBillboardView extends FrameLayout {

    /**
     * Target of every forwarding method below, assigned in init. A wrong view id surfaces at init
     * as a ClassCastException, or on the first forwarded call as a NullPointerException.
     */
    protected TextView mTxtStreaming;
    /**
     * Found in the same init pass as the text view. The forwarders act on the text view only, so
     * setHorizontallyScrolling, setScroller and bringPointIntoView move the text view's own
     * content, not this scroll view.
     */
    protected HorizontalScrollView mScrollView;

    /**
     * Code-only constructor; like the other three it calls super first and init last, so the
     * children exist before any setter can run.
     */
    public SlidingBillboardView(Context context) {
        super(context);
        init();
    }

    /**
     * Constructor used when inflated from XML; attrs reach FrameLayout only, so TextView
     * attributes written on this tag are not applied to the inner text view.
     */
    public SlidingBillboardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * defStyleAttr is likewise handled by FrameLayout alone; the inner text view takes its styling
     * from the inflated layout resource.
     */
    public SlidingBillboardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * The four-argument FrameLayout constructor exists only from API 21; the annotation just
     * silences lint, so callers must keep this constructor off older releases.
     */
    @TargetApi(21)
    public SlidingBillboardView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    /**
     * Runs from every constructor, so a subclass override executes before the subclass's own field
     * initializers and must call super.init() or both fields stay null. Passing this as root
     * attaches the inflated views as children of this FrameLayout, which is what lets findViewById
     * below locate them.
     */
    protected void init() {
        inflate(getContext(), R.layout.view_billboard, this);
        // findViewById returns null for an id the layout lacks, and the cast throws if the id
        // belongs to another view type.
        mTxtStreaming = (TextView) findViewById(R.id.txtStreaming);
        mScrollView = (HorizontalScrollView) findViewById(R.id.horizontalbillboardscrollview);
    }

    /**
     * Unlike setRawInputType, this also updates the text view's key listener and transformation to
     * fit the type class, so a password variation hides the characters.
     */
    public void setInputType(int type) {
        mTxtStreaming.setInputType(type);
    }

    /**
     * A movement method is needed for links or the text view's own scrolling to react to touch;
     * setting a non-null one also makes the text view focusable.
     */
    public void setMovementMethod(MovementMethod movement) {
        this.mTxtStreaming.setMovementMethod(movement);
    }

    /**
     * Equals the top compound padding unless maxLines cuts the text short, in which case part of
     * the leftover height is added according to vertical gravity.
     */
    public int getExtendedPaddingTop() {
        return this.mTxtStreaming.getExtendedPaddingTop();
    }

    /**
     * unit is a TypedValue COMPLEX_UNIT constant: COMPLEX_UNIT_PX with 30 sets exactly 30 pixels,
     * while COMPLEX_UNIT_SP with 15 on a density-2 screen at font scale 1 also gives 30 pixels.
     */
    public void setTextSize(int unit, float size) {
        this.mTxtStreaming.setTextSize(unit, size);
    }

    public int getInputType() {
        return this.mTxtStreaming.getInputType();
    }

    /**
     * Takes a CSS-style font-feature-settings string; API 21 and later only.
     */
    @TargetApi(21)
    public void setFontFeatureSettings(String fontFeatureSettings) {
        this.mTxtStreaming.setFontFeatureSettings(fontFeatureSettings);
    }

    public MovementMethod getMovementMethod() {
        return this.mTxtStreaming.getMovementMethod();
    }

    public int getCompoundPaddingLeft() {
        return this.mTxtStreaming.getCompoundPaddingLeft();
    }

    @TargetApi(17)
    public Locale getTextLocale() {
        return this.mTxtStreaming.getTextLocale();
    }

    @TargetApi(17)
    public int getCompoundPaddingStart() {
        return this.mTxtStreaming.getCompoundPaddingStart();
    }

    public void setTypeface(Typeface tf) {
        this.mTxtStreaming.setTypeface(tf);
    }

    /**
     * The third argument is a length, not an end index: for the characters of "abcdef", start 2
     * with len 3 shows "cde".
     */
    public void setText(char[] text, int start, int len) {
        this.mTxtStreaming.setText(text, start, len);
    }

    public URLSpan[] getUrls() {
        return this.mTxtStreaming.getUrls();
    }

    @TargetApi(21)
    public float getLetterSpacing() {
        return this.mTxtStreaming.getLetterSpacing();
    }

    public int getAutoLinkMask() {
        return this.mTxtStreaming.getAutoLinkMask();
    }

    /**
     * Watchers register on the inner text view, so they fire for edits made through these
     * forwarders and through the text view directly.
     */
    public void addTextChangedListener(TextWatcher watcher) {
        this.mTxtStreaming.addTextChangedListener(watcher);
    }

    /**
     * Adds to the current text; TextView converts a plain buffer to an editable one first so it
     * can append in place.
     */
    public void append(CharSequence text) {
        this.mTxtStreaming.append(text);
    }

    public int getExtendedPaddingBottom() {
        return this.mTxtStreaming.getExtendedPaddingBottom();
    }

    public CharSequence getError() {
        return this.mTxtStreaming.getError();
    }

    public void setTextColor(int color) {
        this.mTxtStreaming.setTextColor(color);
    }

    public void setPaintFlags(int flags) {
        this.mTxtStreaming.setPaintFlags(flags);
    }

    public boolean getLinksClickable() {
        return this.mTxtStreaming.getLinksClickable();
    }

    public boolean didTouchFocusSelect() {
        return this.mTxtStreaming.didTouchFocusSelect();
    }

    /**
     * Takes resource ids, with 0 meaning no drawable on that side; each drawable's bounds are set
     * from its intrinsic size.
     */
    public void setCompoundDrawablesWithIntrinsicBounds(int left, int top, int right, int bottom) {
        this.mTxtStreaming.setCompoundDrawablesWithIntrinsicBounds(left, top, right, bottom);
    }

    public void setMinEms(int minems) {
        this.mTxtStreaming.setMinEms(minems);
    }

    public int getImeActionId() {
        return this.mTxtStreaming.getImeActionId();
    }

    /**
     * Closes a batch opened by beginBatchEdit; batches nest, and input-method updates wait until
     * the outermost one closes, so every begin needs a matching end.
     */
    public void endBatchEdit() {
        this.mTxtStreaming.endBatchEdit();
    }

    /**
     * Sets the minimum and maximum line count together, so 3 makes the text view exactly three
     * lines tall whatever its text.
     */
    public void setLines(int lines) {
        this.mTxtStreaming.setLines(lines);
    }

    /**
     * Null until the text view has been measured and laid out.
     */
    public Layout getLayout() {
        return this.mTxtStreaming.getLayout();
    }

    public void setTextIsSelectable(boolean selectable) {
        this.mTxtStreaming.setTextIsSelectable(selectable);
    }

    /**
     * A radius of 0 removes the shadow; dx and dy are pixel offsets of the shadow from the glyphs.
     */
    public void setShadowLayer(float radius, float dx, float dy, int color) {
        this.mTxtStreaming.setShadowLayer(radius, dx, dy, color);
    }

    /**
     * Extended top padding plus the vertical offset from gravity, so it can exceed
     * getCompoundPaddingTop when the text is shorter than the view and not top-aligned.
     */
    public int getTotalPaddingTop() {
        return this.mTxtStreaming.getTotalPaddingTop();
    }

    public void setExtractedText(ExtractedText text) {
        this.mTxtStreaming.setExtractedText(text);
    }

    /**
     * The capture annotation lets view-debugging tools show the text against this layout as well
     * as the inner text view.
     */
    @ViewDebug.CapturedViewProperty
    public CharSequence getText() {
        return this.mTxtStreaming.getText();
    }

    public float getShadowDy() {
        return this.mTxtStreaming.getShadowDy();
    }

    /**
     * Pass -1 to repeat indefinitely; the limit only matters while ellipsize is MARQUEE and the
     * text view is selected or focused.
     */
    public void setMarqueeRepeatLimit(int marqueeLimit) {
        this.mTxtStreaming.setMarqueeRepeatLimit(marqueeLimit);
    }

    public void setImeOptions(int imeOptions) {
        this.mTxtStreaming.setImeOptions(imeOptions);
    }

    /**
     * Callback that runs when a batch begins; beginBatchEdit, not this, is how a caller opens one.
     */
    public void onBeginBatchEdit() {
        this.mTxtStreaming.onBeginBatchEdit();
    }

    public String getPrivateImeOptions() {
        return this.mTxtStreaming.getPrivateImeOptions();
    }

    public boolean isTextSelectable() {
        return this.mTxtStreaming.isTextSelectable();
    }

    public KeyListener getKeyListener() {
        return this.mTxtStreaming.getKeyListener();
    }

    public int getLineHeight() {
        return this.mTxtStreaming.getLineHeight();
    }

    public ActionMode.Callback getCustomSelectionActionModeCallback() {
        return this.mTxtStreaming.getCustomSelectionActionModeCallback();
    }

    /**
     * Stores the type for the input method only, leaving the key listener and transformation as
     * they were, unlike setInputType.
     */
    public void setRawInputType(int type) {
        this.mTxtStreaming.setRawInputType(type);
    }

    public boolean moveCursorToVisibleOffset() {
        return this.mTxtStreaming.moveCursorToVisibleOffset();
    }

    @TargetApi(17)
    public int getCompoundPaddingEnd() {
        return this.mTxtStreaming.getCompoundPaddingEnd();
    }

    public int getMarqueeRepeatLimit() {
        return this.mTxtStreaming.getMarqueeRepeatLimit();
    }

    /**
     * Used for buffers built by later setText calls; the text already shown keeps its current
     * buffer.
     */
    public void setSpannableFactory(Spannable.Factory factory) {
        this.mTxtStreaming.setSpannableFactory(factory);
    }

    /**
     * Only has an effect when a movement method that handles link clicks is installed.
     */
    public void setLinksClickable(boolean whether) {
        this.mTxtStreaming.setLinksClickable(whether);
    }

    public void setScroller(Scroller s) {
        this.mTxtStreaming.setScroller(s);
    }

    public void setIncludeFontPadding(boolean includepad) {
        this.mTxtStreaming.setIncludeFontPadding(includepad);
    }

    public float getShadowDx() {
        return this.mTxtStreaming.getShadowDx();
    }

    public void setPrivateImeOptions(String type) {
        this.mTxtStreaming.setPrivateImeOptions(type);
    }

    /**
     * Four entries in start, top, end, bottom order, null where a side has no drawable; which
     * physical side is start follows layout direction.
     */
    @TargetApi(17)
    public Drawable[] getCompoundDrawablesRelative() {
        return this.mTxtStreaming.getCompoundDrawablesRelative();
    }

    public int getMinEms() {
        return this.mTxtStreaming.getMinEms();
    }

    public void setTextLocale(Locale locale) {
        this.mTxtStreaming.setTextLocale(locale);
    }

    public int getPaintFlags() {
        return this.mTxtStreaming.getPaintFlags();
    }

    public void setTextScaleX(float size) {
        this.mTxtStreaming.setTextScaleX(size);
    }

    /**
     * With create false this returns null when no extras exist; with true an empty bundle is made
     * and kept on demand.
     */
    public Bundle getInputExtras(boolean create) {
        return this.mTxtStreaming.getInputExtras(create);
    }

    public boolean getIncludeFontPadding() {
        return this.mTxtStreaming.getIncludeFontPadding();
    }

    @ViewDebug.CapturedViewProperty
    public CharSequence getHint() {
        return this.mTxtStreaming.getHint();
    }

    public int getCompoundDrawablePadding() {
        return this.mTxtStreaming.getCompoundDrawablePadding();
    }

    @TargetApi(21)
    public void setElegantTextHeight(boolean elegant) {
        this.mTxtStreaming.setElegantTextHeight(elegant);
    }

    /**
     * Returns the text view's live paint, so changes to it alter later drawing, though they need
     * an invalidate or relayout to appear.
     */
    public TextPaint getPaint() {
        return this.mTxtStreaming.getPaint();
    }

    public void setEms(int ems) {
        this.mTxtStreaming.setEms(ems);
    }

    public ColorStateList getHintTextColors() {
        return this.mTxtStreaming.getHintTextColors();
    }

    public int getTotalPaddingLeft() {
        return this.mTxtStreaming.getTotalPaddingLeft();
    }

    /**
     * Four entries in left, top, right, bottom order, null where a side is empty.
     */
    public Drawable[] getCompoundDrawables() {
        return this.mTxtStreaming.getCompoundDrawables();
    }

    public void setEditableFactory(Editable.Factory factory) {
        this.mTxtStreaming.setEditableFactory(factory);
    }

    public int getCurrentHintTextColor() {
        return this.mTxtStreaming.getCurrentHintTextColor();
    }

    public int getShadowColor() {
        return this.mTxtStreaming.getShadowColor();
    }

    public void setMinWidth(int minpixels) {
        this.mTxtStreaming.setMinWidth(minpixels);
    }

    public void setText(int resid) {
        this.mTxtStreaming.setText(resid);
    }

    public boolean hasSelection() {
        return this.mTxtStreaming.hasSelection();
    }

    public int getMinLines() {
        return this.mTxtStreaming.getMinLines();
    }

    public ColorStateList getLinkTextColors() {
        return this.mTxtStreaming.getLinkTextColors();
    }

    /**
     * Sets the text view's minimum and maximum width together in pixels; this FrameLayout's own
     * size still comes from its layout params.
     */
    public void setWidth(int pixels) {
        this.mTxtStreaming.setWidth(pixels);
    }

    /**
     * Null clears the error; a message shows the error icon, and its popup appears while the text
     * view has focus.
     */
    public void setError(CharSequence error) {
        this.mTxtStreaming.setError(error);
    }

    public InputFilter[] getFilters() {
        return this.mTxtStreaming.getFilters();
    }

    public boolean getFreezesText() {
        return this.mTxtStreaming.getFreezesText();
    }

    /**
     * Always reported in pixels, whatever unit was used to set it.
     */
    @ViewDebug.ExportedProperty(category = "text")
    public float getTextSize() {
        return this.mTxtStreaming.getTextSize();
    }

    @TargetApi(17)
    public int getTotalPaddingStart() {
        return this.mTxtStreaming.getTotalPaddingStart();
    }

    @TargetApi(21)
    public boolean getShowSoftInputOnFocus() {
        return this.mTxtStreaming.getShowSoftInputOnFocus();
    }

    /**
     * Mask of Linkify flags; it is applied to text set after this call, not to the text already
     * shown.
     */
    public void setAutoLinkMask(int mask) {
        this.mTxtStreaming.setAutoLinkMask(mask);
    }

    public void setMinHeight(int minHeight) {
        this.mTxtStreaming.setMinHeight(minHeight);
    }

    public boolean onPreDraw() {
        return this.mTxtStreaming.onPreDraw();
    }

    /**
     * Scrolls the text view's own content to show the character at offset and returns whether
     * anything moved.
     */
    public boolean bringPointIntoView(int offset) {
        return this.mTxtStreaming.bringPointIntoView(offset);
    }

    /**
     * Performs the action as if the input method had sent it, reaching any listener set through
     * setOnEditorActionListener.
     */
    public void onEditorAction(int actionCode) {
        this.mTxtStreaming.onEditorAction(actionCode);
    }

    public void setLinkTextColor(int color) {
        this.mTxtStreaming.setLinkTextColor(color);
    }

    /**
     * Replaces the text but keeps the selection, clamped to the new length: a cursor at 8 with new
     * text of length 5 ends at 5.
     */
    public void setTextKeepState(CharSequence text, TextView.BufferType type) {
        this.mTxtStreaming.setTextKeepState(text, type);
    }

    public boolean extractText(ExtractedTextRequest request, ExtractedText outText) {
        return this.mTxtStreaming.extractText(request, outText);
    }

    /**
     * Besides limiting to one line, TextView turns on horizontal scrolling of its own content and
     * a transformation that shows newlines as spaces.
     */
    public void setSingleLine() {
        this.mTxtStreaming.setSingleLine();
    }

    public int length() {
        return this.mTxtStreaming.length();
    }

    public void removeTextChangedListener(TextWatcher watcher) {
        this.mTxtStreaming.removeTextChangedListener(watcher);
    }

    /**
     * This form treats size as scaled pixels, so setTextSize(14) on a density-2 screen at font
     * scale 1 reads back from getTextSize as 28.
     */
    public void setTextSize(float size) {
        this.mTxtStreaming.setTextSize(size);
    }

    public void setHint(int resid) {
        this.mTxtStreaming.setHint(resid);
    }

    public void setImeActionLabel(CharSequence label, int actionId) {
        this.mTxtStreaming.setImeActionLabel(label, actionId);
    }

    public int getHighlightColor() {
        return this.mTxtStreaming.getHighlightColor();
    }

    /**
     * Here the third argument is an exclusive end: appending "abcdef" with start 1 and end 4 adds
     * "bcd".
     */
    public void append(CharSequence text, int start, int end) {
        this.mTxtStreaming.append(text, start, end);
    }

    /**
     * Returns the baseline y of the line and fills bounds with its extent, both in the text view's
     * coordinates rather than this layout's.
     */
    public int getLineBounds(int line, Rect bounds) {
        return this.mTxtStreaming.getLineBounds(line, bounds);
    }

    public int getMinHeight() {
        return this.mTxtStreaming.getMinHeight();
    }

    @ViewDebug.ExportedProperty(category = "text")
    public int getSelectionStart() {
        return this.mTxtStreaming.getSelectionStart();
    }

    /**
     * Passes the input method's correction to the text view's hook for it.
     */
    public void onCommitCorrection(CorrectionInfo info) {
        this.mTxtStreaming.onCommitCorrection(info);
    }

    public void setTypeface(Typeface tf, int style) {
        this.mTxtStreaming.setTypeface(tf, style);
    }

    public void setHintTextColor(ColorStateList colors) {
        this.mTxtStreaming.setHintTextColor(colors);
    }

    public Typeface getTypeface() {
        return this.mTxtStreaming.getTypeface();
    }

    public void setTextAppearance(Context context, int resid) {
        this.mTxtStreaming.setTextAppearance(context, resid);
    }

    /**
     * Callback for the end of a batch; endBatchEdit, not this, closes one.
     */
    public void onEndBatchEdit() {
        this.mTxtStreaming.onEndBatchEdit();
    }

    public void setCompoundDrawablesWithIntrinsicBounds(Drawable left, Drawable top, Drawable right, Drawable bottom) {
        this.mTxtStreaming.setCompoundDrawablesWithIntrinsicBounds(left, top, right, bottom);
    }

    public int getCompoundPaddingBottom() {
        return this.mTxtStreaming.getCompoundPaddingBottom();
    }

    /**
     * start and end follow layout direction, so in a right-to-left layout the start drawable lands
     * on the right.
     */
    @TargetApi(17)
    public void setCompoundDrawablesRelativeWithIntrinsicBounds(int start, int top, int end, int bottom) {
        this.mTxtStreaming.setCompoundDrawablesRelativeWithIntrinsicBounds(start, top, end, bottom);
    }

    public void setOnEditorActionListener(TextView.OnEditorActionListener l) {
        this.mTxtStreaming.setOnEditorActionListener(l);
    }

    @TargetApi(17)
    public void setCompoundDrawablesRelative(Drawable start, Drawable top, Drawable end, Drawable bottom) {
        this.mTxtStreaming.setCompoundDrawablesRelative(start, top, end, bottom);
    }

    @TargetApi(17)
    public void setCompoundDrawablesRelativeWithIntrinsicBounds(Drawable start, Drawable top, Drawable end, Drawable bottom) {
        this.mTxtStreaming.setCompoundDrawablesRelativeWithIntrinsicBounds(start, top, end, bottom);
    }

    public ColorStateList getTextColors() {
        return this.mTxtStreaming.getTextColors();
    }

    /**
     * Filters act on later edits and later setText calls; text already present is not filtered
     * again.
     */
    public void setFilters(InputFilter[] filters) {
        this.mTxtStreaming.setFilters(filters);
    }

    public boolean isSuggestionsEnabled() {
        return this.mTxtStreaming.isSuggestionsEnabled();
    }

    public void setText(CharSequence text, TextView.BufferType type) {
        this.mTxtStreaming.setText(text, type);
    }

    public float getTextScaleX() {
        return this.mTxtStreaming.getTextScaleX();
    }

    /**
     * Installs an all-caps transformation, replacing any transformation method set before.
     */
    public void setAllCaps(boolean allCaps) {
        this.mTxtStreaming.setAllCaps(allCaps);
    }

    public void setText(int resid, TextView.BufferType type) {
        this.mTxtStreaming.setText(resid, type);
    }

    public void setKeyListener(KeyListener input) {
        this.mTxtStreaming.setKeyListener(input);
    }

    @TargetApi(21)
    public String getFontFeatureSettings() {
        return this.mTxtStreaming.getFontFeatureSettings();
    }

    /**
     * Opens a batch edit that must be closed by endBatchEdit.
     */
    public void beginBatchEdit() {
        this.mTxtStreaming.beginBatchEdit();
    }

    public float getLineSpacingMultiplier() {
        return this.mTxtStreaming.getLineSpacingMultiplier();
    }

    public int getMaxLines() {
        return this.mTxtStreaming.getMaxLines();
    }

    public void setHighlightColor(int color) {
        this.mTxtStreaming.setHighlightColor(color);
    }

    public void setMaxWidth(int maxpixels) {
        this.mTxtStreaming.setMaxWidth(maxpixels);
    }

    /**
     * A null value turns ellipsizing off; MARQUEE scrolls the text instead of truncating it.
     */
    public void setEllipsize(TextUtils.TruncateAt where) {
        this.mTxtStreaming.setEllipsize(where);
    }

    /**
     * id is a context-menu action such as android.R.id.copy or selectAll; the result says whether
     * the text view handled it.
     */
    public boolean onTextContextMenuItem(int id) {
        return this.mTxtStreaming.onTextContextMenuItem(id);
    }

    public int getTotalPaddingRight() {
        return this.mTxtStreaming.getTotalPaddingRight();
    }

    public void onCommitCompletion(CompletionInfo text) {
        this.mTxtStreaming.onCommitCompletion(text);
    }

    public int getCompoundPaddingRight() {
        return this.mTxtStreaming.getCompoundPaddingRight();
    }

    public int getTotalPaddingBottom() {
        return this.mTxtStreaming.getTotalPaddingBottom();
    }

    public void setSingleLine(boolean singleLine) {
        this.mTxtStreaming.setSingleLine(singleLine);
    }

    public int getMaxHeight() {
        return this.mTxtStreaming.getMaxHeight();
    }

    /**
     * Line height becomes base height times mult plus add: a 10-pixel base with add 4 and mult 1.5
     * gives 19 pixels.
     */
    public void setLineSpacing(float add, float mult) {
        this.mTxtStreaming.setLineSpacing(add, mult);
    }

    public CharSequence getImeActionLabel() {
        return this.mTxtStreaming.getImeActionLabel();
    }

    public int getLineCount() {
        return this.mTxtStreaming.getLineCount();
    }

    public int getMaxWidth() {
        return this.mTxtStreaming.getMaxWidth();
    }

    public boolean isInputMethodTarget() {
        return this.mTxtStreaming.isInputMethodTarget();
    }

    public int getCurrentTextColor() {
        return this.mTxtStreaming.getCurrentTextColor();
    }

    /**
     * API 21 and later only; false keeps the soft keyboard from opening when the text view gains
     * focus.
     */
    @TargetApi(21)
    public void setShowSoftInputOnFocus(boolean show) {
        this.mTxtStreaming.setShowSoftInputOnFocus(show);
    }

    /**
     * Parses an input-extras XML resource into the text view's extras bundle; parse and read
     * errors propagate as the declared exceptions.
     */
    public void setInputExtras(int xmlResId) throws XmlPullParserException, IOException {
        this.mTxtStreaming.setInputExtras(xmlResId);
    }

    public void setCursorVisible(boolean visible) {
        this.mTxtStreaming.setCursorVisible(visible);
    }

    public void setMinLines(int minlines) {
        this.mTxtStreaming.setMinLines(minlines);
    }

    public int getMinWidth() {
        return this.mTxtStreaming.getMinWidth();
    }

    public TransformationMethod getTransformationMethod() {
        return this.mTxtStreaming.getTransformationMethod();
    }

    public int getMaxEms() {
        return this.mTxtStreaming.getMaxEms();
    }

    public void clearComposingText() {
        this.mTxtStreaming.clearComposingText();
    }

    public float getShadowRadius() {
        return this.mTxtStreaming.getShadowRadius();
    }

    @ViewDebug.ExportedProperty(category = "text")
    public int getSelectionEnd() {
        return this.mTxtStreaming.getSelectionEnd();
    }

    public boolean onPrivateIMECommand(String action, Bundle data) {
        return this.mTxtStreaming.onPrivateIMECommand(action, data);
    }

    public void setHintTextColor(int color) {
        this.mTxtStreaming.setHintTextColor(color);
    }

    /**
     * Aligns text inside the text view; where the text view sits within this FrameLayout is set by
     * the inflated layout.
     */
    public void setGravity(int gravity) {
        this.mTxtStreaming.setGravity(gravity);
    }

    public float getLineSpacingExtra() {
        return this.mTxtStreaming.getLineSpacingExtra();
    }

    /**
     * Unlike the WithIntrinsicBounds variants, each drawable is drawn with the bounds already set
     * on it, so unbounded drawables stay invisible.
     */
    public void setCompoundDrawables(Drawable left, Drawable top, Drawable right, Drawable bottom) {
        this.mTxtStreaming.setCompoundDrawables(left, top, right, bottom);
    }

    public void setMaxLines(int maxlines) {
        this.mTxtStreaming.setMaxLines(maxlines);
    }

    /**
     * Null unless the text view's buffer is editable, for example after append or setText with
     * BufferType.EDITABLE.
     */
    public Editable getEditableText() {
        return this.mTxtStreaming.getEditableText();
    }

    public void setCustomSelectionActionModeCallback(ActionMode.Callback actionModeCallback) {
        this.mTxtStreaming.setCustomSelectionActionModeCallback(actionModeCallback);
    }

    public int getImeOptions() {
        return this.mTxtStreaming.getImeOptions();
    }

    /**
     * x and y are read in the text view's own coordinate space, so a point taken on this layout
     * must first be shifted by the text view's position and any scroll.
     */
    public int getOffsetForPosition(float x, float y) {
        return this.mTxtStreaming.getOffsetForPosition(x, y);
    }

    @TargetApi(17)
    public int getTotalPaddingEnd() {
        return this.mTxtStreaming.getTotalPaddingEnd();
    }

    public void setLinkTextColor(ColorStateList colors) {
        this.mTxtStreaming.setLinkTextColor(colors);
    }

    public void setFreezesText(boolean freezesText) {
        this.mTxtStreaming.setFreezesText(freezesText);
    }

    public void setTextColor(ColorStateList colors) {
        this.mTxtStreaming.setTextColor(colors);
    }

    public void setTextKeepState(CharSequence text) {
        this.mTxtStreaming.setTextKeepState(text);
    }

    public void setHint(CharSequence hint) {
        this.mTxtStreaming.setHint(hint);
    }

    /**
     * Replaces any transformation set earlier, including the ones installed by setAllCaps or
     * setSingleLine.
     */
    public void setTransformationMethod(TransformationMethod method) {
        this.mTxtStreaming.setTransformationMethod(method);
    }

    /**
     * Lets the text view's own text run past its width; the outer scroll view is a separate
     * container.
     */
    public void setHorizontallyScrolling(boolean whether) {
        this.mTxtStreaming.setHorizontallyScrolling(whether);
    }

    public void setMaxEms(int maxems) {
        this.mTxtStreaming.setMaxEms(maxems);
    }

    public void setText(CharSequence text) {
        this.mTxtStreaming.setText(text);
    }

    public void setSelectAllOnFocus(boolean selectAllOnFocus) {
        this.mTxtStreaming.setSelectAllOnFocus(selectAllOnFocus);
    }

    public void setHeight(int pixels) {
        this.mTxtStreaming.setHeight(pixels);
    }

    public boolean isCursorVisible() {
        return this.mTxtStreaming.isCursorVisible();
    }

    public void setMaxHeight(int maxHeight) {
        this.mTxtStreaming.setMaxHeight(maxHeight);
    }

    public int getCompoundPaddingTop() {
        return this.mTxtStreaming.getCompoundPaddingTop();
    }

    @ViewDebug.ExportedProperty
    public TextUtils.TruncateAt getEllipsize() {
        return this.mTxtStreaming.getEllipsize();
    }

    /**
     * Measured in ems, so 0.1 on 20-pixel text adds about 2 pixels between characters; API 21 and
     * later only.
     */
    @TargetApi(21)
    public void setLetterSpacing(float letterSpacing) {
        this.mTxtStreaming.setLetterSpacing(letterSpacing);
    }

    /**
     * icon replaces the default error drawable and must already have bounds set, as with
     * setCompoundDrawables.
     */
    public void setError(CharSequence error, Drawable icon) {
        this.mTxtStreaming.setError(error, icon);
    }

    public int getGravity() {
        return this.mTxtStreaming.getGravity();
    }

    /**
     * Gap in pixels between the text and each compound drawable.
     */
    public void setCompoundDrawablePadding(int pad) {
        this.mTxtStreaming.setCompoundDrawablePadding(pad);
    }
}
