/*
 * Builds a dialog with its own layout: an optional title, message and extra view, plus up to two
 * buttons that show text, an icon or both. Callers set content, colors, listeners and close times
 * through the setters before the dialog is created. onCreate reads these values once to fill
 * R.layout.chayns_dialog. A button with a close time runs a CountDownTimer that updates its label
 * every second and finally clicks it. Each button click and each timeout goes through dismiss,
 * which also cancels both timers. When the dialog is shown, the narrower of the two buttons is
 * widened to match the other.
 */
package com.Renrivo.android.slitte.widgets.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.IconTextView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.Renrivo.android.colors.ColorManager;
import com.Renrivo.android.icons.IconManager;
import com.Renrivo.android.slitte.widgets.R;

public class ChaynsDialog extends Dialog {
    public static final int BUTTON_CANCEL = -1;
    public static final int BUTTON_NEGATIVE = 0;
    public static final int BUTTON_POSITIVE = 1;

    private String m_title;
    private String m_message;

    protected String m_PositiveText;
    protected View.OnClickListener m_PositiveClickListener;
    protected String m_PositiveIcon;
    protected String m_PositiveIconColor;

    protected String m_NegativeText;
    protected View.OnClickListener m_NegativeClickListener;
    protected String m_NegativeIcon;
    protected String m_NegativeIconColor;

    /**
     * Integer.MIN_VALUE marks these four colors as unset, and onCreate applies a color only when
     * it is greater than that value. So MIN_VALUE itself can never be used as a real color.
     */
    protected int m_positiveTextColor = Integer.MIN_VALUE;
    protected int m_negativeTextColor = Integer.MIN_VALUE;

    /**
     * The number of seconds before a button clicks itself. Zero or a negative value turns the
     * countdown off.
     */
    protected int m_positiveCloseTime;
    protected int m_negativeCloseTime;

    protected int m_positiveBackgroundColor = Integer.MIN_VALUE;
    protected int m_negativeBackgroundColor = Integer.MIN_VALUE;

    private ColorManager m_colorManager;
    private View m_optionalContent;

    protected LinearLayout m_llChaynsDialogPositive;
    protected IconTextView m_itvChaynsDialogPositive;
    protected TextView m_tvChaynsDialogPositive;

    protected LinearLayout m_llChaynsDialogNegative;
    protected IconTextView m_itvChaynsDialogNegative;
    protected TextView m_tvChaynsDialogNegative;

    private CountDownTimer m_positiveCountDown;
    private CountDownTimer m_negativeCountDown;

    /**
     * -1 means no resource is set, and only IDs above zero are used. A non-empty string title or
     * message takes priority over its ID.
     */
    private int m_messageID = -1;

    private int m_titleID = -1;

    public ChaynsDialog(Context context) {
        super(context);
    }

    public ChaynsDialog(Context context, int theme) {
        super(context, theme);
    }

    protected ChaynsDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }


    /**
     * Runs when the dialog is first created, so setters called afterwards do not change a dialog
     * that is already built. Each ColorManager lookup is skipped when no manager was set, which
     * leaves the layout's own colors in place.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The platform requires window features to be requested before setContentView, so this
        // order must stay.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.chayns_dialog);

        if(getColorManager() != null) {
            findViewById(android.R.id.content).setBackgroundColor(getColorManager().getDialogBackground());
        }

        // The window attributes are changed and then written back with setAttributes, so the
        // window takes the full screen width.
        WindowManager.LayoutParams lp = getWindow().getAttributes();

        lp.width = WindowManager.LayoutParams.MATCH_PARENT;

        getWindow().setAttributes(lp);

        TextView tvChaynsDialogTitle = (TextView) findViewById(R.id.tvChaynsDialogTitle);
        if (m_title != null && !m_title.isEmpty()) {
            tvChaynsDialogTitle.setVisibility(View.VISIBLE);
            // Html.fromHtml interprets markup, so title and message strings can contain formatting
            // tags.
            tvChaynsDialogTitle.setText(Html.fromHtml(m_title));
        } else if (m_titleID > 0) {
            tvChaynsDialogTitle.setVisibility(View.VISIBLE);
            tvChaynsDialogTitle.setText(m_titleID);
        } else {
            tvChaynsDialogTitle.setVisibility(View.GONE);
        }


        TextView tvChaynsDialogMessage = (TextView) findViewById(R.id.tvChaynsDialogMessage);
        if(getColorManager() != null) {
            tvChaynsDialogTitle.setTextColor(getColorManager().getTitle());

            tvChaynsDialogMessage.setTextColor(getColorManager().getBodyText());
        }
        if (m_message != null && !m_message.isEmpty()) {
            tvChaynsDialogMessage.setVisibility(View.VISIBLE);
            tvChaynsDialogMessage.setText(Html.fromHtml(m_message));
        } else if (m_messageID > 0) {
            tvChaynsDialogMessage.setVisibility(View.VISIBLE);
            tvChaynsDialogMessage.setText(m_messageID);
        } else {
            tvChaynsDialogMessage.setVisibility(View.GONE);
        }


        LinearLayout llChaynsDialogButtonContainer = (LinearLayout) findViewById(R.id.llChaynsDialogButtonContainer);
        m_llChaynsDialogPositive = (LinearLayout) findViewById(R.id.llChaynsDialogPositive);

        StateListDrawable stateListDrawablePositive = null;
        StateListDrawable stateListDrawableNegative = null;

        // Each button gets its own drawable instance. StateListDrawable uses the first state set
        // that matches, so a pressed, selected or disabled button shows the inactive color. Only
        // an enabled button in none of those states shows the active color.
        if(getColorManager() != null) {
            stateListDrawablePositive = new StateListDrawable();
            stateListDrawablePositive.addState(new int[]{android.R.attr.state_pressed}, new ColorDrawable(getColorManager().getDialogButtonBackgroundInActive()));
            stateListDrawablePositive.addState(new int[]{android.R.attr.state_selected}, new ColorDrawable(getColorManager().getDialogButtonBackgroundInActive()));
            stateListDrawablePositive.addState(new int[]{-android.R.attr.state_enabled}, new ColorDrawable(getColorManager().getDialogButtonBackgroundInActive()));
            stateListDrawablePositive.addState(new int[]{android.R.attr.state_enabled}, new ColorDrawable(getColorManager().getDialogButtonBackgroundActive()));

            stateListDrawableNegative = new StateListDrawable();
            stateListDrawableNegative.addState(new int[]{android.R.attr.state_pressed}, new ColorDrawable(getColorManager().getDialogButtonBackgroundInActive()));
            stateListDrawableNegative.addState(new int[]{android.R.attr.state_selected}, new ColorDrawable(getColorManager().getDialogButtonBackgroundInActive()));
            stateListDrawableNegative.addState(new int[]{-android.R.attr.state_enabled}, new ColorDrawable(getColorManager().getDialogButtonBackgroundInActive()));
            stateListDrawableNegative.addState(new int[]{android.R.attr.state_enabled}, new ColorDrawable(getColorManager().getDialogButtonBackgroundActive()));
        }

        // A color from setPositiveBackgroundColor replaces the state list, and pressed feedback is
        // lost. If there is neither a manager nor a set color, the layout's own background stays.
        if (stateListDrawablePositive != null && m_positiveBackgroundColor == Integer.MIN_VALUE) {
            m_llChaynsDialogPositive.setBackground(stateListDrawablePositive);
        } else if (m_positiveBackgroundColor > Integer.MIN_VALUE) {
            m_llChaynsDialogPositive.setBackgroundColor(m_positiveBackgroundColor);
        }
        m_itvChaynsDialogPositive = (IconTextView) m_llChaynsDialogPositive.findViewById(R.id.itvChaynsDialogPositive);
        m_tvChaynsDialogPositive = (TextView) m_llChaynsDialogPositive.findViewById(R.id.tvChaynsDialogPositive);

        // When a color manager is set, the lines below run later and overwrite this text color
        // with the manager's button text color.
        if (m_positiveTextColor > Integer.MIN_VALUE) {
            m_tvChaynsDialogPositive.setTextColor(m_positiveTextColor);
        }
        if(getColorManager() != null) {
            m_itvChaynsDialogPositive.setTextColor(getColorManager().getDialogButtonIcon());
            m_tvChaynsDialogPositive.setTextColor(getColorManager().getDialogButtonText());
        }

        // The button is shown if it has non-empty text, or an icon name that IconManager
        // recognizes. A button with only an unknown icon name is hidden.
        if (((m_PositiveText != null && !m_PositiveText.isEmpty())
                ||
                (m_PositiveIcon != null && !m_PositiveIcon.isEmpty()) && IconManager.getINSTANCE().isIcon(m_PositiveIcon))) {
            if (m_PositiveText != null && !m_PositiveText.isEmpty()) {
                // For example, the text "OK" with a close time of 5 starts as "OK (5 Sek.)".
                m_tvChaynsDialogPositive.setText(m_PositiveText + (m_positiveCloseTime > 0 ? " (" + m_positiveCloseTime + " Sek.)" : ""));
                m_tvChaynsDialogPositive.setVisibility(View.VISIBLE);
            }

            if (m_PositiveIcon != null && !m_PositiveIcon.isEmpty() && IconManager.getINSTANCE().isIcon(m_PositiveIcon)) {
                m_itvChaynsDialogPositive.setText(IconManager.getINSTANCE().getFontAwesomeIcon(m_PositiveIcon));

                // Color.parseColor throws IllegalArgumentException for a string it cannot parse.
                // This color replaces the manager's icon color set above.
                if (m_PositiveIconColor != null) {
                    m_itvChaynsDialogPositive.setTextColor(Color.parseColor(m_PositiveIconColor));
                }

                m_itvChaynsDialogPositive.setVisibility(View.VISIBLE);
            }

            m_llChaynsDialogPositive.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismissing first also cancels both countdowns, so the caller's listener runs
                    // with no timer left that could fire again.
                    dismiss();

                    if (m_PositiveClickListener != null)
                        m_PositiveClickListener.onClick(v);
                }
            });

            if (m_positiveCloseTime > 0) {
                // The timer runs one second longer than the close time and ticks once a second.
                // The division by 1000 truncates, so 5,990 ms remaining shows as 5, and the label
                // counts down from the configured value before onFinish.
                m_positiveCountDown = new CountDownTimer((m_positiveCloseTime + 1) * 1000, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        m_tvChaynsDialogPositive.setText(m_PositiveText + " (" + millisUntilFinished / 1000 + " Sek.)");
                    }

                    @Override
                    public void onFinish() {
                        dismiss();
                        // callOnClick runs the listener set above, which dismisses the dialog and
                        // then calls the caller's positive listener. A timeout therefore behaves
                        // the same as a tap.
                        m_llChaynsDialogPositive.callOnClick();
                    }
                };
                m_positiveCountDown.start();
            }
        } else {
            m_llChaynsDialogPositive.setVisibility(View.GONE);
        }

        m_llChaynsDialogNegative = (LinearLayout) findViewById(R.id.llChaynsDialogNegative);

        // The negative button follows the same background, color, visibility and countdown rules
        // as the positive button above.
        if (stateListDrawableNegative != null && m_negativeBackgroundColor == Integer.MIN_VALUE) {
            m_llChaynsDialogNegative.setBackground(stateListDrawableNegative);
        } else if (m_negativeBackgroundColor > Integer.MIN_VALUE) {
            m_llChaynsDialogNegative.setBackgroundColor(m_negativeBackgroundColor);
        }
        m_itvChaynsDialogNegative = (IconTextView) m_llChaynsDialogNegative.findViewById(R.id.itvChaynsDialogNegative);
        m_tvChaynsDialogNegative = (TextView) m_llChaynsDialogNegative.findViewById(R.id.tvChaynsDialogNegative);

        if (m_negativeTextColor > Integer.MIN_VALUE) {
            m_tvChaynsDialogNegative.setTextColor(m_negativeTextColor);
        }

        if(getColorManager() != null) {
            m_itvChaynsDialogNegative.setTextColor(getColorManager().getDialogButtonIcon());
            m_tvChaynsDialogNegative.setTextColor(getColorManager().getDialogButtonText());
        }

        if (((m_NegativeText != null && !m_NegativeText.isEmpty())
                ||
                (m_NegativeIcon != null && !m_NegativeIcon.isEmpty()) && IconManager.getINSTANCE().isIcon(m_NegativeIcon))) {
            if (m_NegativeText != null && !m_NegativeText.isEmpty()) {
                m_tvChaynsDialogNegative.setText(m_NegativeText + (m_negativeCloseTime > 0 ? " (" + m_negativeCloseTime + " Sek.)" : ""));
                m_tvChaynsDialogNegative.setVisibility(View.VISIBLE);
            }

            if (m_NegativeIcon != null && !m_NegativeIcon.isEmpty() && IconManager.getINSTANCE().isIcon(m_NegativeIcon)) {
                m_itvChaynsDialogNegative.setText(IconManager.getINSTANCE().getFontAwesomeIcon(m_NegativeIcon));

                if (m_NegativeIconColor != null) {
                    m_itvChaynsDialogNegative.setTextColor(Color.parseColor(m_NegativeIconColor));
                }

                m_itvChaynsDialogNegative.setVisibility(View.VISIBLE);
            }

            m_llChaynsDialogNegative.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();

                    if (m_NegativeClickListener != null)
                        m_NegativeClickListener.onClick(v);
                }
            });

            if (m_negativeCloseTime > 0) {
                m_negativeCountDown = new CountDownTimer((m_negativeCloseTime + 1) * 1000, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        m_tvChaynsDialogNegative.setText(m_NegativeText + " (" + millisUntilFinished / 1000 + " Sek.)");
                    }

                    @Override
                    public void onFinish() {
                        dismiss();
                        m_llChaynsDialogNegative.callOnClick();
                    }
                };
                m_negativeCountDown.start();
            }
        } else {
            m_llChaynsDialogNegative.setVisibility(View.GONE);
        }

        // When neither button is visible, the button container is hidden and the content area gets
        // 50 pixels of bottom padding instead.
        if (m_llChaynsDialogPositive.getVisibility() == View.GONE && m_llChaynsDialogNegative.getVisibility() == View.GONE) {
            ((RelativeLayout) findViewById(R.id.rlChaynsDialogContent)).setPadding(0, 0, 0, 50);
            llChaynsDialogButtonContainer.setVisibility(View.GONE);
        }

        this.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                // A gone button reports width 0, which skips the adjustment. For example, a
                // positive button of 300 px and a negative button of 200 px sets the negative
                // width to 300. The positive button is widened only while the negative button is
                // visible.
                if (m_llChaynsDialogNegative != null && m_llChaynsDialogPositive != null) {

                    int buttonWidthNegative = m_llChaynsDialogNegative.getWidth();
                    int buttonWidthPositive = m_llChaynsDialogPositive.getWidth();

                    if (buttonWidthNegative != 0 && buttonWidthPositive != 0) {
                        if (buttonWidthPositive > buttonWidthNegative) {
                            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) m_llChaynsDialogNegative.getLayoutParams();

                            layoutParams.width = buttonWidthPositive;

                            m_llChaynsDialogNegative.setLayoutParams(layoutParams);
                        } else if (buttonWidthPositive < buttonWidthNegative && m_llChaynsDialogNegative.getVisibility() == View.VISIBLE) {
                            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) m_llChaynsDialogPositive.getLayoutParams();

                            layoutParams.width = buttonWidthNegative;

                            m_llChaynsDialogPositive.setLayoutParams(layoutParams);
                        }
                    }
                }
            }
        });

        // addView throws IllegalStateException if the view already has a parent, so the same view
        // cannot be passed to two dialogs.
        if (m_optionalContent != null) {
            RelativeLayout rlChaynsDialogOptionalContent = (RelativeLayout) findViewById(R.id.rlChaynsDialogOptionalContent);

            rlChaynsDialogOptionalContent.setVisibility(View.VISIBLE);

            rlChaynsDialogOptionalContent.addView(m_optionalContent);
        }
    }

    /**
     * Cancels both timers after the dialog closes, so neither can later rewrite a label or click a
     * button. A tap, a timeout and an outside dismissal all end up here.
     */
    @Override
    public void dismiss() {
        super.dismiss();

        if (m_positiveCountDown != null)
            m_positiveCountDown.cancel();

        if (m_negativeCountDown != null)
            m_negativeCountDown.cancel();
    }

    public void setTitle(String title) {
        m_title = title;
    }

    /**
     * Overrides Dialog's version without calling it, so the ID only feeds the layout's title view,
     * and only when it is created.
     */
    @Override
    public void setTitle(int titleId) {
        m_titleID = titleId;
    }

    public void setMessage(String message) {
        m_message = message;
    }

    public void setMessage(int messageID) {
        m_messageID = messageID;
    }

    public void setPositiveButton(String text) {
        m_PositiveText = text;
    }

    public void setPositiveIcon(String icon) {
        m_PositiveIcon = icon;
    }

    public void setPositiveIconColor(String iconColor) {
        m_PositiveIconColor = iconColor;
    }

    /**
     * The listener may be null. A tap still dismisses the dialog.
     */
    public void setPositiveButton(String text, View.OnClickListener clickListener) {
        m_PositiveText = text;
        m_PositiveClickListener = clickListener;
    }

    /**
     * Without a manager, onCreate applies only the explicitly set button colors, and the layout
     * defaults remain for everything else.
     */
    public void setColorManager(ColorManager instance) {
        m_colorManager = instance;
    }

    protected ColorManager getColorManager() {
        return m_colorManager;
    }

    public void setNegativeButton(String text) {
        m_NegativeText = text;
    }

    public void setNegativeIcon(String icon) {
        m_NegativeIcon = icon;
    }

    public void setNegativeIconColor(String iconColor) {
        m_NegativeIconColor = iconColor;
    }

    public void setNegativeButton(String text, View.OnClickListener clickListener) {
        m_NegativeText = text;
        m_NegativeClickListener = clickListener;
    }

    public void setPositiveTextColor(final int color) {
        m_positiveTextColor = color;
    }

    public void setNegativeTextColor(final int color) {
        m_negativeTextColor = color;
    }

    public void setPositiveBackgroundColor(final int color) {
        m_positiveBackgroundColor = color;
    }

    public void setNegativeBackgroundColor(final int color) {
        m_negativeBackgroundColor = color;
    }

    public void setView(View _optionalView) {
        m_optionalContent = _optionalView;
    }

    /**
     * Returns null until onCreate has run, because the button fields are assigned there.
     */
    public LinearLayout getPositiveButton() {
        return m_llChaynsDialogPositive;
    }

    public LinearLayout getNegativeButton() {
        return m_llChaynsDialogNegative;
    }

    /**
     * Must be set before creation. For example, 3 shows "(3 Sek.)" and clicks the button when the
     * 4,000 ms timer finishes.
     */
    public void setPositiveCloseTime(int closeTime) {
        m_positiveCloseTime = closeTime;
    }

    public void setNegativeCloseTime(int closeTime) {
        m_negativeCloseTime = closeTime;
    }
}
