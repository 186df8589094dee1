/*
 * Builds a sorted list of distinct subject names from the database_subjects resource array and
 * shows it. Tapping a row starts DatabasesActivity with that subject as the "subject" extra, so
 * the next screen shows only that subject's databases.
 */
package pritetor.com.shplmobile;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.TreeSet;

/**
 * Lists the databases' subjects in alphabetical order. A tap opens DatabasesActivity with only
 * that subject's databases.
 */
public class DatabaseSubjectsActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_databases);

        // The TreeSet drops duplicate subjects and sorts them in case-sensitive String order.
        // Copying the set into an ArrayList gives index access, so a row position maps back to its
        // subject. For example, {"Education","Careers","Education"} becomes
        // ["Careers","Education"].
        final ArrayList<String> subjects = new ArrayList<String>(new TreeSet<String>(
                Arrays.asList(getResources().getStringArray(R.array.database_subjects))));

        ListView listView = (ListView)findViewById(R.id.listView);
        listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, subjects));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(DatabaseSubjectsActivity.this, DatabasesActivity.class);
                // The extra has to match the resource string exactly, because DatabasesActivity
                // compares subjects with equals.
                intent.putExtra("subject", subjects.get(position));
                startActivity(intent);
            }
        });
    }
}
