/*
 * Loads all widget rows into a list in Id order, and lets callers find a widget by id or remove it
 * from both the list and the database.
 */
package app.repository3;

import com.dorberix.octoremote.model.WidgetDao;

import app.db.AppDaoSession;
import app.db.Widget;

import org.greenrobot.greendao.query.QueryBuilder;

import java.util.List;
import java.util.Objects;

public class WidgetRepository {

  public WidgetDao widgetDao;
  public List<Widget> widgets;

  public WidgetRepository(AppDaoSession daoSession) {

    widgetDao = daoSession.widgetDao;
    Objects.requireNonNull(widgetDao);
    QueryBuilder query = widgetDao.queryBuilder();
    query.orderAsc(WidgetDao.Properties.Id);
    widgets = query.build().list();
  }

  public Widget findWidget(long widgetId) {

    for (Widget widget : widgets) {
      if (widget.id.equals(widgetId))
        return widget;
    }

    // Returns null when no widget in the list has that id.
    return null;

  }

  public void removeWidget(Widget widget) {

    widgets.remove(widget);
    // A null widget skips the database delete.
    if (widget != null) {
      widgetDao.deleteByKey(widget.id);
    }
  }
}
