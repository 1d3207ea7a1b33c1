/*
 * Turns a ConstraintLayout into a top navigation bar by inflating the view_title layout into
 * itself, caching its child views and applying the TitleView XML attributes when any are given.
 * Taps on the back area and on the right-hand link text are forwarded to one
 * OnTopBarClickListener. The public setters change the title or restyle the link after
 * construction, and several of them also make the link visible.
 */
package com.ralraro.extractor.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.ralraro.extractor.R;
import com.ralraro.extractor.utils.UIUtils;

/**
 *@describe  顶部导航条
 */
public class TitleView extends ConstraintLayout {
    private LinearLayout llBack;
    private ImageView   imgBack;
    private TextView    tvTitle;
    private TextView    tvLink;
    private ConstraintLayout clBack;

    private OnTopBarClickListener listener;

    public TitleView(Context context) {
        super(context);
        init(context, null, 0);
    }

    public TitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    public TitleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr);
    }

    private void init(Context context, AttributeSet attributeSet, int defStyleAttr){
        // Passing this as root attaches the layout to this view, so the lookups below find its
        // children; this must run before initStyle, which uses these fields.
        View view = inflate(context, R.layout.view_title, this);
        llBack = view.findViewById(R.id.ll_back);
        imgBack = view.findViewById(R.id.img_back);
        tvTitle = view.findViewById(R.id.tv_title);
        tvLink = view.findViewById(R.id.tv_link);
        clBack = view.findViewById(R.id.cl_back);
        //设置自定义属性
        if(attributeSet!=null){
            // The one-argument constructor passes null, so views built in code keep the layout's
            // defaults.
            initStyle(context, attributeSet, defStyleAttr);
        }
        //设置监听
        llBack.setOnClickListener(v -> {
            if(listener!=null) listener.leftClick();
        });

        tvLink.setOnClickListener(v -> {
            if(listener!=null) listener.rightClick();
        });
    }

    //读取xml中的自定义属性
    private void initStyle(Context context, AttributeSet attributeSet, int defStyleAttr){
        // The numeric getters below read by position in the R.styleable.TitleView array, so they
        // depend on the declared attribute order.
        TypedArray typedArray = context.obtainStyledAttributes(attributeSet
                , R.styleable.TitleView, defStyleAttr, 0);
        //左侧返回键
        imgBack.setBackground(typedArray.getDrawable(0));
        tvTitle.setText(typedArray.getText(7));
        // Falls back to white when the attribute is absent.
        tvTitle.setTextColor(typedArray.getColor(6
                , getResources().getColor(R.color.white)));
        clBack.setBackground(typedArray.getDrawable(1));
        // The link's drawable, color and text attributes are read only when this flag is true;
        // otherwise tvLink keeps its layout visibility and styling.
        boolean showTvLink = typedArray.getBoolean(2, false);
        if(showTvLink){
            tvLink.setVisibility(VISIBLE);
            tvLink.setBackground(typedArray.getDrawable(3));
            tvLink.setTextColor(typedArray.getColor(5
                    , getResources().getColor(R.color.tab_text_seletced)));
            // The text is replaced only when the attribute is set, so the layout's default text
            // survives otherwise.
            if(typedArray.getText(4)!=null){
                tvLink.setText(typedArray.getText(4));
            }
        }
        // Must follow every read, because the array cannot be used after it is recycled.
        typedArray.recycle();
    }

    public void setTvTitle(String title){
        if(tvTitle!=null){
            tvTitle.setText(title);
        }
    }

    public void setTvLink(String Link){
        if(tvLink!=null){
            tvLink.setText(Link);
        }
    }

    /**
     * Showing the link is a side effect, so calling this reveals a link hidden by the layout.
     */
    public void setTvLinkBg(int res){
        if(tvLink!=null){
            tvLink.setVisibility(VISIBLE);
            tvLink.setBackgroundResource(res);
        }
    }

    //设置右侧图标和位置
    public void setTvLinkDraw(int resId, int padding){
        if(tvLink!=null){
            tvLink.setVisibility(VISIBLE);
            Drawable drawable = getResources().getDrawable(resId);
            // The icon goes to the left of the text and is sized by its intrinsic bounds.
            tvLink.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
            tvLink.setCompoundDrawablePadding(padding);
        }
    }


    //设置tvLink的宽，高
    public void setTvLinkLp(int width, int height){
        if(tvLink!=null){
            // The cast requires tvLink's parent to be a ConstraintLayout; the width and height
            // arguments are dp and are converted to pixels.
            ConstraintLayout.LayoutParams lp = (LayoutParams) tvLink.getLayoutParams();
            lp.width = UIUtils.dp2Px(width);
            lp.height = UIUtils.dp2Px(height);
            tvLink.setLayoutParams(lp);
        }
    }
    //设置tvLink字体大小
    public void setTvLinkSize(float size){
        if(tvLink!=null){
            // The single-argument setTextSize treats the value as sp.
            tvLink.setTextSize(size);
        }
    }

    // 控件的监听接口
    public interface OnTopBarClickListener{
        void leftClick();
        void rightClick();
    }

    // 设置给外部监听接口的方法
    public void setOnTopBarClick(OnTopBarClickListener listener){
        // Replaces any earlier listener; null turns the callbacks off.
        this.listener = listener;
    }
}
