/*
 * Renders the bottom navigation entries for the Prepare, Analyse and Builder tabs inside a row
 * scope. Each entry reads the view model's current tab to decide whether it is selected, and reads
 * its busy flag to disable itself. Clicking an entry calls selectTab with that entry's tab, so
 * selection lives in the view model and not in local UI state.
 */
package dev.cyvinex.resume.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Build
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.NavigationBarItem
import androidx.compose.material3.NavigationBarItemDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import dev.cyvinex.resume.vm.ResumeStudioVm
import dev.cyvinex.resume.vm.ResumeTab

/**
 * Icon and label lambdas are kept at file level, so every recomposition passes the same lambda
 * instances.
 */
private val prepareNavIcon: @Composable () -> Unit = { Icon(Icons.Filled.Edit, contentDescription = null) }
private val prepareNavLabel: @Composable () -> Unit = { Text("Prepare") }
private val analyseNavIcon: @Composable () -> Unit = { Icon(Icons.Filled.Search, contentDescription = null) }
private val analyseNavLabel: @Composable () -> Unit = { Text("Analyse") }
private val builderNavIcon: @Composable () -> Unit = { Icon(Icons.Filled.Build, contentDescription = null) }
private val builderNavLabel: @Composable () -> Unit = { Text("Builder") }

@Composable
internal fun RowScope.StudioScreenNavigationItems(vm: ResumeStudioVm) {
    val navColors = NavigationBarItemDefaults.colors(
        indicatorColor = MaterialTheme.colorScheme.primary,
        selectedIconColor = MaterialTheme.colorScheme.onPrimary,
        selectedTextColor = MaterialTheme.colorScheme.primary,
        unselectedIconColor = MaterialTheme.colorScheme.onSurfaceVariant,
        unselectedTextColor = MaterialTheme.colorScheme.onSurfaceVariant,
    )
    NavigationBarItem(
        selected = vm.tab == ResumeTab.Prepare,
        onClick = remember(vm) { { if (!vm.busy) vm.selectTab(ResumeTab.Prepare) } },
        icon = prepareNavIcon,
        label = prepareNavLabel,
        enabled = !vm.busy,
        colors = navColors,
    )
    NavigationBarItem(
        selected = vm.tab == ResumeTab.Analyse,
        onClick = remember(vm) { { if (!vm.busy) vm.selectTab(ResumeTab.Analyse) } },
        icon = analyseNavIcon,
        label = analyseNavLabel,
        enabled = !vm.busy,
        colors = navColors,
    )
    NavigationBarItem(
        selected = vm.tab == ResumeTab.Builder,
        onClick = remember(vm) { { if (!vm.busy) vm.selectTab(ResumeTab.Builder) } },
        icon = builderNavIcon,
        label = builderNavLabel,
        enabled = !vm.busy,
        colors = navColors,
    )
}
