/*
 * Lists every menu from MenuDao in a grouped list and lets the user toggle each entry in or out of
 * the saved default shortcut list. Each click reads the current default list, appends or removes
 * the menu by id, saves the full list back, refreshes the adapter and sets activity result 99 so
 * the opener can tell the shortcuts changed.
 */
package com.pingan.bank.apps.loan.ui.fragment;

import android.content.Intent;
import android.widget.ListView;

import com.bank.pingan.R;
import com.melvitix.common.actionbar.CommonActionBar;
import com.melvitix.common.fragment.BaseFragment;
import com.melvitix.common.utils.CommonToastUtils;
import com.melvitix.net.core.Debug;
import com.pingan.bank.apps.loan.adapter.SuperMenuAdapter;
import com.pingan.bank.apps.loan.db.MenuDao;
import com.pingan.bank.apps.loan.entity.Menu;
import com.pingan.bank.apps.loan.i.OnMenuClickListener;

import java.util.ArrayList;
import java.util.List;

public class AddMenuFragment extends BaseFragment {

    private ListView listview;
    private List<Menu> subMenus = new ArrayList<Menu>();
    private SuperMenuAdapter superAdapter;


    @Override
    public int getLayoutResId() {
        return R.layout.dd_page_add_menu_listview;
    }

    @Override
    public void initView() {
        super.initView();

        listview = (ListView) findViewById(R.id.list);
        // The R.id.empty view is shown in place of the list whenever the adapter has no rows.
        listview.setEmptyView(findViewById(R.id.empty));

    }

    @Override
    public void setActionBar() {
        super.setActionBar();
        CommonActionBar actionBar = getCommonActionBar();
        actionBar.setBackImage(R.drawable.dd_icon_l_04);
        actionBar.setTitle("添加快捷菜单");

    }

    @Override
    public void initData() {
        super.initData();
        // initData uses listview, so initView must already have run.
        subMenus = MenuDao.getInstance().getMenuAll(getActivity());
        superAdapter = new SuperMenuAdapter(getActivity(), stvClickEvent);
        superAdapter.updateTreeNode(subMenus);

        listview.setAdapter(superAdapter);

    }

    /**
     * Membership is decided by menu id: ids missing from the default list are added, and ids
     * already present are removed through checkDel.
     */
    private OnMenuClickListener stvClickEvent = new OnMenuClickListener() {
        @Override
        public void onMenuClick(int groupPosition, int childPosition, Menu menu) {
            List<String> list = MenuDao.getInstance().getDefaultList(
                    getActivity());
            Debug.out_d("test", list);
            if (!list.contains(menu.getId())) {
                Menu menus = MenuDao.getInstance().getDefaultMenu(getActivity());
                // The modified list is read fresh from MenuDao each time and saved in full, so the
                // stored copy is the only state kept between clicks.
                menus.getList().add(menu);
                MenuDao.getInstance().saveDefaultMenu(getActivity(),
                        menus.getList());
                // The adapter refreshes after every save so that each entry's added/removed state
                // reflects the new default list.
                superAdapter.refreshMenu();
                CommonToastUtils.showToastInCenter(getActivity(),
                        "已添加【" + menu.getName() + "】", 0);
                Intent intent = new Intent();
                // Both branches set the same result code 99 on the host activity, with an empty
                // intent.
                getActivity().setResult(99, intent);
            } else {
                checkDel(menu);
            }
        }
    };


    /**
     * Removes every default entry whose id equals the clicked menu's id, then saves and refreshes
     * the same way as the add branch.
     */
    private void checkDel(final Menu menu) {
        Menu menus = MenuDao.getInstance().getDefaultMenu(getActivity());
        Debug.out_d("test", menus.getList().size());
        for (int i = 0; i < menus.getList().size(); i++) {
            Menu temp = menus.getList().get(i);
            if (temp.getId().equals(menu.getId())) {
                menus.getList().remove(temp);
            }
        }

        CommonToastUtils.showToastInCenter(getActivity(), "已删除【" + menu.getName() + "】", 0);

        MenuDao.getInstance().saveDefaultMenu(getActivity(), menus.getList());
        superAdapter.refreshMenu();
        Intent intent = new Intent();
        getActivity().setResult(99, intent);
    }
}
