/*
 * Custom title bar that inflates a fixed layout into itself, with a left button, a centre title
 * and icon area, and a right button. Clicks on the three areas go to one TitleClickListener as a
 * TitleEventType, and are dropped while no listener is set. Icons and title come from XML
 * attributes at construction or from the setters later, and each one makes its view visible when
 * applied. In layout-editor preview the two constructors that take attributes skip inflation, so
 * every view field stays null.
 */
package com.pridalio.android.paycologin.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pridalio.android.paycologin.R;
import com.pridalio.android.paycologin.log.Logger;

/**
* 타이틀 메뉴 클래스
*/
public class TitleMenuView extends RelativeLayout {
    /**
     * This class name
     */
    private static final String TAG = TitleMenuView.class.getSimpleName();

    /**
     * icon left, icon Right, centerTitle
     */
    private ImageView leftIcon = null;
    /**
     * Clicks are taken on this container rather than on the icon, so the whole left area responds.
     */
    private RelativeLayout leftIconLayout = null;

    private ImageView rightIcon = null;
    private RelativeLayout rightIconLayout = null;

    private TextView centerTitleView = null;

    private ImageView centerIcon = null;

    /**
     * Starts white from initView and is changed only by setBackgroundColor(String).
     */
    private RelativeLayout titleBarLayout = null;

    /**
     * ClickListener
     */
    private TitleClickListener listener = null;

    /**
     * 타이틀 영역 클릭 이벤트 타입
     * LEFT, RIGHT, CENTER
     */
    public enum TitleEventType {
        LEFT, RIGHT, CENTER
    }

    public interface TitleClickListener {
        /**
         * 이벤트 발생시 오버라이딩 리스너
         * @param  eventType eventType
         */
        void onTitleClicked(TitleEventType eventType);
    }

    /**
     * constructor
     * @param context context
     */
    public TitleMenuView(Context context) {
        super(context);
        // With no AttributeSet, applyAttributeSet does nothing and only what the layout file
        // declares is shown.
        initView(null);
    }

    /**
     * constructor
     *
     * @param context context
     * @param attrs attrs
     */
    public TitleMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Returning before initView leaves every view field null in preview, so only the setters
        // that null-check their view can run there.
        if (isInEditMode()) {
            return;
        }
        initView(attrs);
    }

    /**
     * contructor
     * @param context context
     * @param attrs  attrs
     * @param defStyle defStyle
     */
    public TitleMenuView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        if (isInEditMode()) {
            return;
        }
        initView(attrs);
    }

    /**
     * 뷰 초기화
     * @param attrs attrs
     */
    private void initView(AttributeSet attrs) {
        // Because this view is passed as the root, the layout's views are attached to it and the
        // lookups below search those children.
        View rootView = inflate(getContext(),
                R.layout.com_pridalio_android_paycologin_title_menu_view, this);

        leftIcon = (ImageView) rootView.findViewById(R.id.com_pridalio_android_paycologin_main_left_icon);
        leftIconLayout = (RelativeLayout) rootView.findViewById(R.id.com_pridalio_android_paycologin_titlebar_left_button_layout);

        rightIcon = (ImageView) rootView.findViewById(R.id.com_pridalio_android_paycologin_main_right_icon);
        rightIconLayout = (RelativeLayout)rootView.findViewById(R.id.com_pridalio_android_paycologin_main_right_icon_layout);

        centerTitleView = (TextView) rootView.findViewById(R.id.com_pridalio_android_paycologin_main_center_title);
        centerIcon = (ImageView) rootView.findViewById(R.id.com_pridalio_android_paycologin_main_center_icon);

        // Kept only as a local, since it is needed just to attach the CENTER click handler.
        LinearLayout centerLayout = (LinearLayout)rootView.findViewById(R.id.com_pridalio_android_paycologin_main_center_layout);

        titleBarLayout = (RelativeLayout) rootView.findViewById(R.id.com_pridalio_android_paycologin_titlebar_layout);
        titleBarLayout.setBackgroundColor(Color.parseColor("#ffffff"));

        leftIconLayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The field is read when the click happens, so a listener set after construction
                // still receives clicks.
                if (listener != null) {
                    listener.onTitleClicked(TitleEventType.LEFT);
                }
            }
        });

        centerLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onTitleClicked(TitleEventType.CENTER);
                }
            }
        });

        rightIconLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onTitleClicked(TitleEventType.RIGHT);
                }
            }
        });

        // Runs last, once every view field it writes to has been found.
        applyAttributeSet(attrs);
    }

    private void applyAttributeSet(AttributeSet attrs) {
        if (attrs != null) {
            try {
                // getIndexCount counts only the attributes actually given, so any attribute left
                // out keeps the look from the layout file.
                TypedArray darray = getContext().obtainStyledAttributes(attrs,
                        R.styleable.com_pridalio_android_paycologin_title_menu_view_style);
                int index = darray.getIndexCount();

                for (int i = 0; i < index; i++) {
                    int attr = darray.getIndex(i);

                    if (attr == R.styleable.com_pridalio_android_paycologin_title_menu_view_style_left_menu_icon) {
                        // getResourceId gives 0 when the value is not a resource, and
                        // setBackgroundResource(0) removes the background.
                        int left = darray.getResourceId(attr, 0);
                        leftIconLayout.setVisibility(VISIBLE);
                        leftIcon.setVisibility(VISIBLE);
                        leftIcon.setBackgroundResource(left);
                    } else if (attr == R.styleable.com_pridalio_android_paycologin_title_menu_view_style_right_menu_icon) {
                        int right = darray.getResourceId(attr, 0);

                        rightIconLayout.setVisibility(VISIBLE);
                        rightIcon.setVisibility(VISIBLE);
                        rightIcon.setBackgroundResource(right);
                    } else if (attr == R.styleable.com_pridalio_android_paycologin_title_menu_view_style_center_title) {
                        // getString can return null, which setText shows as empty text. In this it
                        // differs from setCenterTitle, which ignores null.
                        String title = darray.getString(attr);
                        centerTitleView.setVisibility(VISIBLE);
                        centerTitleView.setText(title);
                    } else if (attr == R.styleable.com_pridalio_android_paycologin_title_menu_view_style_center_icon) {
                        int center = darray.getResourceId(attr, 0);

                        centerIcon.setVisibility(VISIBLE);
                        centerIcon.setBackgroundResource(center);
                    }
                }
                // If anything in the loop throws, the exception is only logged, the remaining
                // attributes are not applied and this recycle is skipped.
                darray.recycle();
            } catch (Exception e) {
            	Logger.e(TAG, e.getMessage(), e);
            }
        }
    }

    /**
     * ClickListener 설정
     * @param l TitleClickListener
     */
    public void setTitleClickListener(TitleClickListener l) {
        // Passing null removes the listener, so every click is ignored.
        listener = l;
    }

    /**
     * 왼쪽 아이콘 설정
     * @param resId 리소스 아이디
     */
    public void setLeftIcon(int resId) {
        // The null check covers preview mode, where initView never ran.
        if (leftIcon != null) {
            leftIcon.setBackgroundResource(resId);
            leftIcon.setVisibility(VISIBLE);
            leftIconLayout.setVisibility(VISIBLE);
        }
    }

    /**
     * right 버튼 영역을 숨깁니다.
     */
    public void invisibleRightIconButton() {
        // GONE removes the area from layout entirely. visibleRightIconButton brings it back.
        rightIconLayout.setVisibility(GONE);
    }
    /**
     * right 버튼 영역을 보여줍니다.
     */
    public void visibleRightIconButton() {
        rightIconLayout.setVisibility(VISIBLE);
    }

    /**
     * 오른쪽 아이콘 이벤트 막기
     */
    public void blockEventRightButton() {
        // Without clickability the RIGHT event stops firing. No method here turns it back on.
        rightIconLayout.setClickable(false);
    }

    /**
     * 오른쪽 아이콘 설정
     * @param resId 리소스 아디이
     */
    public void setRightIcon(int resId) {
        if (rightIcon != null) {
            // Unlike the left and centre setters, this sets the image source, not the background,
            // so a background set by the right_menu_icon attribute stays behind the new image.
            rightIcon.setImageResource(resId);
            rightIconLayout.setVisibility(VISIBLE);
            rightIcon.setVisibility(VISIBLE);
        }
    }

    /**
     * Center Title 숨기기
     */
    public void invisibleCenterTitle() {
        centerTitleView.setVisibility(GONE);
    }
    /**
     * Center Title 설정
     * @param title 타이틀 문자열
     */
    public void setCenterTitle(String title) {
        // A null title is ignored, leaving the current text and visibility unchanged.
        if (centerTitleView != null && title != null) {
            centerTitleView.setText(title);
            centerTitleView.setVisibility(VISIBLE);
        }
    }

    /**
     * 센터 아이콘 설정
     * @param resId icon res id
     */
    public void setCenterIcon(int resId) {
        if (centerIcon != null) {
            centerIcon.setBackgroundResource(resId);
            centerIcon.setVisibility(VISIBLE);
        }
    }

    /**
     * 메뉴 배경색 설정
     * @param color hex color
     */
    public void setBackgroundColor(String color) {
        // Color.parseColor takes forms such as "#RRGGBB" or "#AARRGGBB" and throws
        // IllegalArgumentException on unknown strings. For example, "#ff0000" gives opaque red.
        titleBarLayout.setBackgroundColor(Color.parseColor(color));
    }
}
