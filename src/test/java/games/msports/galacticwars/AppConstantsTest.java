/*
 * Checks the app's manifest and generated resource ids under Robolectric. The two custom
 * permissions must be declared by this package at signature level and also requested. Every field
 * of every nested class of the app's resources R must resolve to a resource of that package, type
 * and name.
 */
package games.msports.galacticwars;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.PermissionInfo;
import android.content.res.Resources;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppConstantsTest {

	@Test
	public void manifestDeclaresAndUsesEachPermission() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		PackageManager packageManager = context.getPackageManager();
		List<String> requested = Arrays.asList(packageManager.getPackageInfo(context.getPackageName(),
				PackageManager.GET_PERMISSIONS).requestedPermissions);
		for (String name : List.of(Manifest.permission.C2D_MESSAGE, Manifest.permission.RECEIVE_ADM_MESSAGE)) {
			PermissionInfo info = packageManager.getPermissionInfo(name, 0);
			assertEquals(context.getPackageName(), info.packageName);
			// Signature level limits the permission to apps signed with the same certificate.
			assertEquals(PermissionInfo.PROTECTION_SIGNATURE, info.protectionLevel);
			assertTrue(requested.contains(name));
		}
	}

	@Test
	public void resourceIdsResolveToResourcesOfTheirNameAndType() throws Exception {
		Resources resources = RuntimeEnvironment.getApplication().getResources();
		// getClasses lists public nested classes such as string or drawable; getResourceName gives
		// package:type/entry.
		for (Class<?> type : games.msports.galacticwars.resources.R.class.getClasses()) {
			for (Field field : type.getFields()) {
				// getInt(null) reads the static id; a field that is not an int would throw here.
				assertEquals("games.msports.galacticwars:" + type.getSimpleName() + "/" + field.getName(),
						resources.getResourceName(field.getInt(null)));
			}
		}
	}
}
