/*
 * Shows database names from three parallel resource arrays. When the "subject" extra is given, it
 * keeps only entries whose subject equals it; when the extra is absent, it keeps all entries. A
 * tap opens the matching link with ACTION_VIEW. onCreate fills names and links together, so one
 * index refers to the same database in both lists.
 */
package pritetor.com.shplmobile;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;

/**
 * Lists the databases of res/values/databases.xml, only those of the "subject" extra when it is
 * given. A tap opens the database's link.
 */
public class DatabasesActivity extends BaseActivity {

    /**
     * Kept parallel to links: entry i of each list belongs to the same database. The adapter shows
     * names, and the click handler reads links at the same position.
     */
    ArrayList<String> names = new ArrayList<String>();
    ArrayList<String> links = new ArrayList<String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_databases);

        String subject = getIntent().getStringExtra("subject");
        String[] allNames = getResources().getStringArray(R.array.database_names);
        String[] allLinks = getResources().getStringArray(R.array.database_links);
        String[] subjects = getResources().getStringArray(R.array.database_subjects);
        // Assumes database_links and database_subjects are at least as long as database_names; a
        // shorter array throws ArrayIndexOutOfBoundsException.
        for(int i=0;i<allNames.length;i++){
            // A null subject, as when the screen is opened without the extra, keeps every row.
            // Otherwise, for example, subject "Education" keeps only the indices whose subject
            // string is exactly "Education".
            if(subject == null || subject.equals(subjects[i])){
                names.add(allNames[i]);
                links.add(allLinks[i]);
            }
        }

        ListView listView = (ListView)findViewById(R.id.listView);
        listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes the filtered lists, not the resource arrays, which is why links
                // was filtered in step with names.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(links.get(position))));
            }
        });
    }
}
