/*
 * Takes the schema from version 3 to 4. After migrateCommon, the chapter and knowledge tables are
 * dropped and created again, which discards their rows, the home item table is created if absent,
 * and the category ids stored in a properties file are written into the course tables.
 */
package com.lorlanex.android.tiku.storage.migration;

import android.database.sqlite.SQLiteDatabase;

import com.lorlanex.android.tiku.Constants;
import com.lorlanex.android.tiku.TikuApp;
import com.lorlanex.android.tiku.storage.CourseSecondStorage;
import com.lorlanex.android.tiku.storage.CourseStorage;
import com.lorlanex.android.tiku.storage.bean.Course;
import com.lorlanex.android.tiku.storage.bean.CourseSecond;
import com.lorlanex.android.tiku.storage.dao.ChapterDao;
import com.lorlanex.android.tiku.storage.dao.HomeItemDao;
import com.lorlanex.android.tiku.storage.dao.KnowledgeDao;
import com.lorlanex.android.tiku.utils.PropertiesUtils;
import com.lorlanex.android.tiku.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

public class MigrateV3ToV4 extends MigrationImpl{

	@Override
	public int migrate(SQLiteDatabase db, int oldVersion) {
		
		migrateCommon(db, oldVersion);

		//章节信息
		ChapterDao.dropTable(db, true);
		//知识点信息
		KnowledgeDao.dropTable(db, true);
		
		//添加表
		//章节信息
		ChapterDao.createTable(db, true);
		//知识点信息
		KnowledgeDao.createTable(db, true);
		//首页item
        HomeItemDao.createTable(db, true);
        
        // Runs last, so the schema changes stay in place even when the category copy returns
        // early.
        migrateCategories();
		
		return getTargetVersion();
	}
	
	private void migrateCategories() {
		String first = null ;
		String second = null ;
		
		// A failure loading the properties is printed and ends the copy with nothing saved.
		try{
			Properties properties = PropertiesUtils.getInstance().getProperties(TikuApp.getInstance(), Constants.prefValue);
			first = properties.getProperty(PropertiesUtils.getInstance().getPrefix() + "first_category");
			second = properties.getProperty(PropertiesUtils.getInstance().getPrefix() + "second_category");
		}catch(Exception e){
			e.printStackTrace();
			return ;
		}
		
		if(StringUtils.isEmpty(first) || StringUtils.isEmpty(second)){
			return ;
		}
		
		// A comma list such as "12,15,20" yields three second-level entries, each with courseId
		// set to the parsed first id; a value that is not a number makes Long.parseLong throw, and
		// that exception is not caught here.
		String[] secondIds = second.split(",");
		
		long firstId = Long.parseLong(first);
		Course course = CourseStorage.getInstance().getCourse(firstId);
		List<CourseSecond> children = new ArrayList<CourseSecond>();
		if(course == null){
			course = new Course();
			course.setIs_display(1);
			course.setName("");
			course.setId(firstId);
		}else if(course.getChildren() != null){
			// Existing children are kept and the new entries are added after them, so
			// saveCourseSeconds receives both.
			children = course.getChildren();
		}
		
		for(int i=0; i < secondIds.length; i++){
			CourseSecond courseSecond = new CourseSecond();
			courseSecond.setCourseId(firstId);
			courseSecond.setId(Long.parseLong(secondIds[i]));
			courseSecond.setName("");
			courseSecond.setIs_display(1);
			children.add(courseSecond);
		}
		
		CourseStorage.getInstance().saveCourse(course);
		CourseSecondStorage.getInstance().saveCourseSeconds(children);
	}

	@Override
	public IMigration getNext() {
		return null;
	}

	@Override
	public int getVersion() {
		return 3;
	}

	public int getTargetVersion() {
		return 4;
	}

}
